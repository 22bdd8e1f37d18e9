package com.zensatia.snapcard.model;

/**
 * A navigation drawer entry: its title and its icon's drawable id.
 */
public class NavDrawerItem {
    String title;
    int icon;

    public NavDrawerItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}

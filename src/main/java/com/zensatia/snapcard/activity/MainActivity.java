/*
 * Hosts the app's main screens in container_body, with a drawer list to switch between them.
 * onCreate builds six fixed drawer items and shows them in a RecyclerView. Each attached row gets
 * a click handler that passes the row's adapter position to displayView. displayView swaps in the
 * matching fragment, or starts LoginActivity for the login row, and closes the drawer in every
 * case. On first creation position 0 shows HomeFragment; after a recreation the restored fragment
 * is kept.
 */
package com.zensatia.snapcard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zensatia.snapcard.R;
import com.zensatia.snapcard.adapter.NavigationDrawerAdapter;
import com.zensatia.snapcard.model.NavDrawerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Launcher screen: the home fragment in container_body and the navigation drawer beside it.
 */
public class MainActivity extends FragmentActivity {

    DrawerLayout drawerLayout;
    RecyclerView drawerList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (RecyclerView) findViewById(R.id.drawerList);

        // The order of this list is the numbering displayView switches on: 0 home, 1 drafts, 2
        // login, 3 header, 4 contact, 5 feedback. Reordering it means changing those cases too.
        List<NavDrawerItem> items = new ArrayList<NavDrawerItem>();
        items.add(new NavDrawerItem("Home", R.drawable.ic_home));
        items.add(new NavDrawerItem("Saved Drafts", R.drawable.ic_drafts));
        items.add(new NavDrawerItem("Login", R.drawable.ic_login));
        items.add(new NavDrawerItem("Others", 0));
        items.add(new NavDrawerItem("Contact Us", R.drawable.ic_contact));
        items.add(new NavDrawerItem("Feedback", R.drawable.ic_feedback));

        drawerList.setLayoutManager(new LinearLayoutManager(this));
        drawerList.setAdapter(new NavigationDrawerAdapter(this, items));
        drawerList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Rows are recycled, so the listener is set again each time a row attaches, and
                // the position is read when the click happens rather than fixed here.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View row) {
                        displayView(drawerList.getChildAdapterPosition(row));
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });

        if (savedInstanceState == null) {
            displayView(0);
        }
    }

    /**
     * Shows the screen of the drawer item at this position; "Others" is a section header.
     */
    void displayView(int position) {
        // Positions without a case leave fragment null, so nothing is replaced: 3 for the header,
        // or -1 for a row no longer in the adapter.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new HomeFragment();
                break;
            case 1:
                fragment = new Fragment_Drafts();
                break;
            case 2:
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case 4:
                fragment = new ContactUsFragment();
                break;
            case 5:
                fragment = new FeedbackFragment();
                break;
        }
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container_body, fragment).commit();
        }
        drawerLayout.closeDrawers();
    }
}

package com.zensatia.snapcard.Facebook;

/**
 * An album row of MyActivity: the album's name, a description and its cover image's URL.
 */
public class Person {
    String name, description, url;

    public Person(String name, String description, String url) {
        this.name = name;
        this.description = description;
        this.url = url;
    }
}

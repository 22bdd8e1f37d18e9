package com.zensatia.snapcard.util;

/**
 * Shared settings; BASE_URL ends in a slash so request paths append directly.
 */
public class AppConstants {

    //for network
    public static String BASE_URL = "http://api.example/v1/";

    // Instagram's API, for the user's recent photos
    public static String INSTAGRAM_URL = "http://instagram.example/v1/";

}

package com.zensatia.snapcard.util;

/**
 * Shared settings; BASE_URL ends in a slash so request paths append directly.
 */
public class AppConstants {

    //for network
    public static String BASE_URL = "http://api.example/v1/";

}

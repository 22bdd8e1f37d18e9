/*
 * Stand-in for Facebook's Android SDK, a sign-in service that is not rebuilt here: only the
 * members the app calls. Sign-in and Graph requests go to the Graph stand-in at
 * FacebookSdk.GRAPH_URL (the stub server under stubs/server).
 */
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    /** Address of the Graph stand-in; requests append their path to it. */
    public static String GRAPH_URL = "http://graph.example/";

    public static void sdkInitialize(Context context) {
    }
}

/*
 * Stand-in for Facebook's Android SDK, a sign-in service that is not rebuilt here: only the
 * members the app calls. Sign-in and Graph requests go to the Graph stand-in at
 * FacebookSdk.GRAPH_URL (the stub server under stubs/server).
 */
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}

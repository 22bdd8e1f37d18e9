/*
 * Stand-in for Facebook's Android SDK, a sign-in service that is not rebuilt here: only the
 * members the app calls. Sign-in and Graph requests go to the Graph stand-in at
 * FacebookSdk.GRAPH_URL (the stub server under stubs/server).
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // the stand-in's sign-in shows no screen, so no result comes back this way
                    return false;
                }
            };
        }
    }
}

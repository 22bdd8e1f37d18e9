/*
 * Stand-in for Facebook's Android SDK, a sign-in service that is not rebuilt here: only the
 * members the app calls. Sign-in and Graph requests go to the Graph stand-in at
 * FacebookSdk.GRAPH_URL (the stub server under stubs/server).
 */
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import java.util.Collection;

public class LoginManager {

    static final LoginManager instance = new LoginManager();
    FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * Asks the Graph stand-in who "me" is and hands the answer to the registered callback. The
     * answer comes on the main thread, after the caller has registered it.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        new GraphRequest(null, "me", null, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                String userId = response.getJSONObject() == null ? null : response.getJSONObject().optString("id", null);
                if (userId == null) {
                    callback.onError(new FacebookException("Facebook could not be reached"));
                    return;
                }
                AccessToken.setCurrentAccessToken(new AccessToken(userId));
                callback.onSuccess(new LoginResult(AccessToken.getCurrentAccessToken()));
            }
        }).executeAsync();
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}

/*
 * Runs the Facebook login as soon as the screen opens and, once it succeeds, saves the user's id,
 * profile fields and album list to SharedPreferences for later screens. onCreate sets up the SDK
 * and the login callback, and onActivityResult hands the login result back to that callback.
 * onSuccess then queues three kinds of Graph request: one for the profile, one for the albums, and
 * one cover request per album. Album names, ids, the album count and cover URLs go to the "vvv1",
 * "onlyname" and "x" files, keyed by album position, and the token is kept in the static
 * accessToken for MyActivity. Right after queuing the requests the screen finishes and opens
 * MainActivity or MyActivity, so stored data may keep arriving after it has gone.
 */
package com.zensatia.snapcard.Facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zensatia.snapcard.R;
import com.zensatia.snapcard.activity.LoginActivity;
import com.zensatia.snapcard.activity.MainActivity;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityFacebook extends Activity {
    CallbackManager callbackManager;
    LoginButton loginButton;
    TextView info;
    String userId;
    SharedPreferences albumIdPrefs;
    SharedPreferences albumPrefs;
    SharedPreferences.Editor albumIdEditor, albumEditor;

    public static ActivityFacebook af;
    /**
     * Name of the file where the profile callback stores user_name, user_mail and image_url.
     */
    public static String MyPREFERENCE = "Preference_USER";
    /**
     * These static arrays are allocated again with 500 slots on each onCreate and filled by album
     * position. photoSource holds album cover URLs here, not photo URLs.
     */
    public static String[] photoAlbumNames;
    public static String[] photoAlbumCoverURL;
    public static String[] photoSource;
    public static String[] albumIds;

    /**
     * Set from the current token in onSuccess. The cover requests use it, and MyActivity reads it
     * for its photo requests.
     */
    public static AccessToken accessToken;
    String albumName;
    String coverKey;
    String imageUrl;
    HashMap<String, String> hm;
    List<HashMap<String, String>> list1;
    String[] picturePaths;
    int coversStored;
    String iValue2;
    public static Person person;
    /**
     * The album loop counter is a field. The cover callbacks run after the loop has moved on, so
     * they read their own copy of the position instead of i.
     */
    int i;
    int size;
    JSONArray jarray;
    JSONObject json;
    JSONObject pictureData;
    JSONObject oneAlbum;
    String email;
    String name;
    ListView list;
    ImageView profile;
    SharedPreferences userIdPrefs;
    Bundle params;
    SimpleAdapter adapter;
    ListView mListView;
    WebView webView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The SDK is initialized before CallbackManager and LoginManager are used, and the
        // callback manager exists before the login starts.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        setContentView(R.layout.activity_fb);
        profile = (ImageView) findViewById(R.id.profile);
        // Each array is indexed by album position, so positions 0 to 499 fit.
        photoAlbumNames = new String[500];
        photoAlbumCoverURL = new String[500];
        photoSource = new String[500];
        albumIds = new String[500];
        picturePaths = new String[500];
        list = (ListView) findViewById(R.id.list);
        // The read permissions asked for: photos, the public profile and the about-me field.
        List<String> permissionNeeds = Arrays.asList("user_photos",
                "public_profile", "user_about_me");
        // Opened before the login starts so that onSuccess can write the user id under "fbuserid".
        userIdPrefs = getSharedPreferences("fb_userid", Context.MODE_PRIVATE);
        // The login starts before registerCallback, and the callback still receives the result.
        // The result comes back through onActivityResult, which can only run after onCreate has
        // returned.
        LoginManager.getInstance().logInWithReadPermissions(this, permissionNeeds);
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(final LoginResult loginResult) {
                        // size is reset on each successful login.
                        size = 0;
                        // "isLogin" in "MY_PREFERENCE" is set to true only when
                        // LoginActivity.isFacebook is set. Otherwise this login leaves that flag
                        // as it was.
                        if (LoginActivity.isFacebook) {
                            SharedPreferences pref = getSharedPreferences(
                                    "MY_PREFERENCE", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putBoolean("isLogin", true);
                            editor.commit();
                        }
                        // The static token is taken before any Graph request below uses it.
                        accessToken = AccessToken.getCurrentAccessToken();

                        if (loginResult.getAccessToken() == null) {
                            LoginManager.getInstance().logInWithReadPermissions(
                                    ActivityFacebook.this, Arrays.asList("user_photos",
                                    "public_profile", "user_about_me"));

                        }
                        // The user id comes from the login result's token. It is saved in
                        // "fb_userid" and also builds the profile picture path. For example, id 42
                        // gives the Graph path 42/picture with type=large.
                        userId = loginResult.getAccessToken().getUserId();

                        SharedPreferences.Editor editor = userIdPrefs.edit();
                        editor.putString("fbuserid", userId);
                        editor.commit();
                        imageUrl = String.format(
                                "https://graph.facebook.com/%s/picture?type=large",
                                userId);
                        // Asks for the token owner's profile, limited to id, name and email by the
                        // parameters set below. Its callback runs only after executeAsync returns,
                        // so name and email reach Preference_USER later than this method ends.
                        GraphRequest request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object,
                                                            GraphResponse response) {

                                        // A failed request answers no object. The name is read
                                        // first, and a response with no "email" leaves it empty.
                                        if (object == null) {
                                            return;
                                        }
                                        try {
                                            // getString throws when "name" is missing. The catch
                                            // then skips the email read too, so both keep their
                                            // earlier values, null on a first login, and are
                                            // written as they are.
                                            name = object.getString("name");
                                            email = object.optString("email");
                                            Log.i("FB email", "" + email);
                                            Log.i("FB name", "" + name);
                                        } catch (JSONException e) {

                                        }
                                        // Profile data goes to Preference_USER under user_name,
                                        // user_mail and image_url once the answer has arrived.
                                        SharedPreferences pref = getSharedPreferences(
                                                MyPREFERENCE, Context.MODE_PRIVATE);
                                        SharedPreferences.Editor user_editor = pref.edit();
                                        user_editor.putString("user_name", name);
                                        user_editor.putString("user_mail", email);
                                        user_editor.putString("image_url", imageUrl);
                                        user_editor.commit();
                                    }
                                });
                        Bundle parameters = new Bundle();
                        parameters.putString("fields", "id,name,email");
                        request.setParameters(parameters);
                        request.executeAsync();
                        final String albumURL = String.format(
                                "https://graph.facebook.com/me/albums/", userId);
                        Log.d("the urls", albumURL);

                        // The fields each album entry should carry. Only name and id are read
                        // below.
                        Bundle albumFields = new Bundle();
                        albumFields.putString("fields", "name,source,id,picture");

                        // GET on the user's albums edge with the current token. Its callback
                        // writes the per-album entries and starts one cover request per album.
                        new GraphRequest(
                                AccessToken.getCurrentAccessToken(),
                                "/" + userId + "/albums",
                                albumFields,
                                HttpMethod.GET,
                                new GraphRequest.Callback() {
                                    // For each album at position i, the name is stored under key
                                    // String(i) in "vvv1" and "onlyname", and the id under
                                    // String(i) in "x". "index" is set to i + 1, so it holds the
                                    // count of albums written. For 3 albums the keys are "0", "1"
                                    // and "2", and index is 3.
                                    public void onCompleted(GraphResponse response) {


                                        Log.d("success", "yo");

                                        // json is a field, and the cover callbacks assign it too,
                                        // so it only means this response until they run.
                                        json = response.getJSONObject();
                                        // A failed request answers no JSON: no album is stored.
                                        if (json == null) {
                                            return;
                                        }

                                        // coversStored counts finished cover requests. Cover URLs are
                                        // stored as "pin" plus the album's position i.
                                        coversStored = 0;

                                        try {
                                            jarray = json.getJSONArray("data");

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        // Each entry of "data" is one album, and its index i
                                        // becomes its position key in every file.
                                        for (i = 0; i < jarray.length(); i++) {

                                            try {

                                                oneAlbum = jarray.getJSONObject(i);

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            try {

                                                // A missing "name" or "id" throws into the catch
                                                // below. That skips the rest of this album's puts,
                                                // but the cover request after the catch is still
                                                // made.
                                                albumName = oneAlbum.getString("name");

                                                photoAlbumNames[i] = albumName;

                                                // The editor is kept in the albumEditor field
                                                // because the cover callbacks later write their URLs
                                                // through it.
                                                albumPrefs = getSharedPreferences("vvv1", Context.MODE_APPEND);
                                                albumEditor = albumPrefs.edit();
                                                String iValue = String.valueOf(i);
                                                Log.d("iiiiiiiiiiiiiiiiiiiii", iValue);
                                                albumEditor.putString(iValue, photoAlbumNames[i]);
                                                // These puts are applied at once, so an album whose cover
                                                // can't be had is listed too.
                                                albumEditor.putInt("index", i + 1);
                                                albumEditor.apply();

                                                Log.d("Name of album :: ", photoAlbumNames[i]);

                                                // Album names are written a second time to
                                                // "onlyname", which MyActivity reads for row titles.
                                                SharedPreferences titlePrefs = getSharedPreferences("onlyname", Context.MODE_APPEND);
                                                SharedPreferences.Editor titleEditor = titlePrefs.edit();
                                                titleEditor.putString(iValue, photoAlbumNames[i]);
                                                titleEditor.apply();

                                                // "x" maps each position to its album id. MyActivity
                                                // reads the id at a tapped row's position from it.
                                                albumIdPrefs = getSharedPreferences("x", Context.MODE_APPEND);
                                                albumIdEditor = albumIdPrefs.edit();

                                                albumIds[i] = oneAlbum.getString("id");

                                                albumIdEditor.putString(iValue, albumIds[i]);

                                                albumIdEditor.apply();

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            // redirect=false makes the picture edge answer JSON
                                            // with data.url rather than the image itself.
                                            // type=album picks the album-sized cover.
                                            params = new Bundle();
                                            params.putString("type", "album");
                                            params.putString("redirect", "false");

                                            // For example, album id 77 gives the path
                                            // "77/picture".
                                            picturePaths[i] = albumIds[i] + "/picture";
                                            // The callback runs after the loop, when the field i
                                            // already equals jarray.length(), so it uses this
                                            // frozen copy.
                                            final int position = i;

                                            // Uses the static accessToken that onSuccess set
                                            // before the album request was made.
                                            new GraphRequest(
                                                    accessToken,
                                                    picturePaths[i],
                                                    params,
                                                    HttpMethod.GET,
                                                    new GraphRequest.Callback() {
                                                        public void onCompleted(GraphResponse response) {

                                                            json = response.getJSONObject();
                                                            // An album with no cover keeps no URL.
                                                            if (json == null) {
                                                                return;
                                                            }

                                                            Log.d("json data", json.toString());

                                                            try {


                                                                // A response without a "data" object, or without a
                                                                // "url" in it, throws, and no URL is stored.
                                                                pictureData = json.getJSONObject("data");
                                                                Log.d("kkkkk data", pictureData.toString());

                                                                photoSource[position] = pictureData.getString("url");

                                                                coverKey = "pin" + String.valueOf(position);

                                                                Log.d("s value 99999999999999", coverKey);

                                                                // By now albumEditor is the editor from the loop's
                                                                // last pass. Every pass edits "vvv1", though, so the
                                                                // URL lands beside the names. For example, position
                                                                // 2 writes "pin2". Each apply changes "vvv1", which
                                                                // MyActivity's listener reacts to.
                                                                albumEditor.putString(coverKey, photoSource[position]);
                                                                albumEditor.apply();

                                                                // Counts covers whose URL was stored. It is reset to
                                                                // 0 on each album response.
                                                                coversStored++;


                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }

                                                        }
                                                    }
                                            ).executeAsync();

                                        }

                                    }


                                }
                        ).executeAsync();


                        // Posted with no delay, so the redirect runs as soon as onSuccess has
                        // returned. The profile, album and cover requests may still be pending
                        // then.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // "isFacebook" in "MY_PREFERENCE" picks the next screen. When it
                                // is true the flag is reset and MainActivity opens. When it is
                                // false or absent, MyActivity opens.
                                boolean is_facebook = getSharedPreferences(
                                        "MY_PREFERENCE", Context.MODE_PRIVATE)
                                        .getBoolean("isFacebook", false);
                                Log.i("is Facebook", "" + is_facebook);
                                // If direct come from Facebook, redirect Activity
                                // to MainActivity
                                if (is_facebook) {
                                    // The login has landed: a later Facebook choice on a
                                    // template goes on to the albums.
                                    getSharedPreferences("MY_PREFERENCE", Context.MODE_PRIVATE)
                                            .edit().putBoolean("isFacebook", false).commit();
                                    // finish only marks the activity to close, so startActivity
                                    // below still runs.
                                    finish();
                                    startActivity(new Intent(
                                            ActivityFacebook.this, MainActivity.class));
                                } else {
                                    finish();
                                    startActivity(new Intent(
                                            ActivityFacebook.this,
                                            MyActivity.class));
                                }

                            }
                        }, 0);

                    }


                    @Override
                    public void onCancel() {
                        // The text is set only when a view is bound to info.
                        if (info != null) {
                            info.setText("Login attempt cancelled.");
                        }
                        // Cancelling closes this screen and returns to LoginActivity, without
                        // touching any stored preference.
                        finish();
                        // if user Cancel the LoginFacebook, go back to
                        // LoginActivity
                        startActivity(new Intent(ActivityFacebook.this,
                                LoginActivity.class));

                    }

                    @Override
                    public void onError(FacebookException e) {
                        // A failed login is handled like a cancel: it goes back to LoginActivity
                        // and stores nothing.
                        finish();
                        // if user fail the LoginFacebook, go back to
                        // LoginActivity
                        startActivity(new Intent(ActivityFacebook.this,
                                LoginActivity.class));

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without this forwarding, the login result never reaches the registered FacebookCallback,
        // and none of onSuccess, onCancel or onError runs.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }


}

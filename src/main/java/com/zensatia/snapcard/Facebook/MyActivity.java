/*
 * Lists the albums that ActivityFacebook stored in SharedPreferences and, when a row is tapped,
 * fetches that album's photos and stores their ids and picture URLs in "xx" and "vvvv1".
 * listAlbums rebuilds the rows from the "onlyname" titles, the "vvv1" count and the "pin" cover
 * URLs. It runs once in onCreate and again on every change to "vvv1", through a listener
 * registered in onCreate and removed in onDestroy. A row tap reads that position's album id from
 * "x", queues a photos request plus one picture request per photo, and opens GridViewActivity.
 * Tapping the header logs out and starts the login screen again.
 */
package com.zensatia.snapcard.Facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zensatia.snapcard.R;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyActivity extends Activity {

    SharedPreferences photoPrefs;
    SharedPreferences.Editor photoEditor;

    AccessToken accessToken;
    JSONObject json, onePhoto;
    JSONArray jarray;
    String albumName, urlKey, albumId;
    JSONObject pictureData;
    /**
     * k is the photo loop counter, held as a field. picturesStored counts picture URLs stored for
     * the current album.
     */
    int picturesStored, k;
    String[] photoIds, photoSource, picturePaths;
    String passID;
    HashMap<String, String> hm;
    List<HashMap<String, String>> list1;
    Bundle params;
    String iValue2;
    SharedPreferences photoIdPrefs;
    SharedPreferences.Editor photoIdEditor;

    int size;
    /**
     * Reset on each row tap and stored beside each photo id as "counter".
     */
    int counter;

    public static Person person;
    ListView mListView;
    SharedPreferences albumPrefs, albumIdPrefs;
    public static ActivityFacebook af;
    public static String[] photoAlbumNames, photoAlbumCoverURL;
    /**
     * Backs the adapter. listAlbums clears and refills this same list, so the adapter bound in
     * onCreate always sees the current rows.
     */
    ArrayList<Person> persons = new ArrayList<Person>();
    PersonAdapter mAdapter;
    // Kept in a field: SharedPreferences holds its listeners weakly.
    final SharedPreferences.OnSharedPreferenceChangeListener albumsStored =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                    // Any key written to "vvv1", whether name, index or cover, rebuilds the whole
                    // list.
                    listAlbums();
                }
            };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);

        getActionBar().hide();

        //log out
        findViewById(R.id.header2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After logging out, ActivityFacebook opens and starts a fresh login in its
                // onCreate. This screen is not finished here.
                LoginManager.getInstance().logOut();// Log out from APP and Facebook
                Intent l = new Intent(MyActivity.this.getBaseContext(),ActivityFacebook.class);//Redirect to Facebook login
                startActivity(l);

            }
        });

        // The token is the static ActivityFacebook.accessToken, so it is null unless a login
        // succeeded in this process.
        accessToken = ActivityFacebook.accessToken;
        // Indexed by photo position within the tapped album, so positions 0 to 499 fit.
        photoIds = new String[500];
        photoSource = new String[500];
        picturePaths = new String[500];

        // The same files ActivityFacebook writes the album names, count, covers and ids to.
        albumPrefs = getSharedPreferences("vvv1", Context.MODE_APPEND);
        albumIdPrefs = getSharedPreferences("x", Context.MODE_APPEND);
        mListView = (ListView) findViewById(R.id.list_view);

        // Create the adapter to convert the array to views
        mAdapter = new PersonAdapter(getApplicationContext(), persons);
        // Attach the adapter to a ListView
        mListView.setAdapter(mAdapter);
        // listAlbums uses mAdapter, so it must come after setAdapter. It runs before the listener
        // is registered so that albums already stored show at once.
        listAlbums();
        // The album count and covers are stored after this screen opens: list the albums again
        // as each is stored.
        albumPrefs.registerOnSharedPreferenceChangeListener(albumsStored);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                // counter restarts at 0 for each tap. For example, an album of 4 photos stores ids
                // under "0" to "3", with "counter" ending at 4.
                counter = 0;
                String p = String.valueOf(position);
                // If no id is stored at this position, albumId is "" and the request path becomes
                // "/photos".
                albumId = albumIdPrefs.getString(p, "");

                Bundle photoFields = new Bundle();
                photoFields.putString("fields", "name,source,id,picture");
                // Uses the token copied from ActivityFacebook in onCreate.
                new GraphRequest(
                        accessToken,
                        albumId + "/photos",
                        photoFields,
                        HttpMethod.GET,

                        new GraphRequest.Callback() {
                            public void onCompleted(GraphResponse response) {
                                json = response.getJSONObject();
                                // A failed request answers no JSON: no photo is stored.
                                if (json == null) {
                                    return;
                                }
                                // Reset for each album response. It is only increased by the
                                // picture callbacks.
                                picturesStored = 0;
                                try {
                                    jarray = json.getJSONArray("data");

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                for (k = 0; k < jarray.length(); k++) {

                                    try {
                                        counter = counter + 1;
                                        onePhoto = jarray.getJSONObject(k);


                                        // Photos go to "vvvv1" and "xx", not to the album files,
                                        // so these writes don't trigger the album-list listener.
                                        photoPrefs = getSharedPreferences("vvvv1", Context.MODE_APPEND);
                                        photoEditor = photoPrefs.edit();
                                        String iValue = String.valueOf(k);

                                        photoIdPrefs = getSharedPreferences("xx", Context.MODE_APPEND);
                                        photoIdEditor = photoIdPrefs.edit();
                                        photoIds[k] = onePhoto.getString("id");
                                        // Each id is stored under its position key, together with
                                        // the running photo count.
                                        photoIdEditor.putString(iValue, photoIds[k]);
                                        photoIdEditor.putInt("counter", counter);
                                        photoIdEditor.apply();

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    params = new Bundle();
                                    // redirect=false makes the picture edge answer JSON with
                                    // data.url. type=normal picks the picture size.
                                    params.putString("type", "normal");
                                    params.putString("redirect", "false");
                                    picturePaths[k] = photoIds[k] + "/picture";
                                    // The callback runs after the loop, when k has moved on, so it
                                    // uses this copy of the position.
                                    final int position = k;

                                    new GraphRequest(
                                            accessToken,
                                            picturePaths[k],
                                            params,
                                            HttpMethod.GET,

                                            new GraphRequest.Callback() {
                                                public void onCompleted(GraphResponse response) {
                                                    json = response.getJSONObject();
                                                    // A photo whose picture can't be had keeps no URL.
                                                    if (json == null) {
                                                        return;
                                                    }

                                                    Log.d("json data", json.toString());
                                                    try {

                                                        pictureData = json.getJSONObject("data");
                                                        Log.d("kkkkk data", pictureData.toString());

                                                        // URLs are stored as "pin" plus the photo's position
                                                        // in "vvvv1", through the editor assigned last in the
                                                        // loop.
                                                        photoSource[position] = pictureData.getString("url");

                                                        urlKey = "pin" + String.valueOf(position);
                                                        Log.d("s value 99999999999999", urlKey);

                                                        // For example, the photo at position 3 gets its URL
                                                        // under "pin3".
                                                        photoEditor.putString(urlKey, photoSource[position]);

                                                        photoEditor.apply();

                                                        picturesStored++;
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

                // GridViewActivity opens right after the request is queued and lists the photo
                // URLs as they are stored.
                Intent u = new Intent(MyActivity.this.getBaseContext(), GridViewActivity.class);
                // Opened without waiting for the photos request, so it starts before any id or URL
                // of this album is stored.
                startActivity(u);

            }
        });
    }

    /**
     * Builds one row per stored album: the title comes from "onlyname", the cover URL from "vvv1",
     * both under the album's position key.
     */
    void listAlbums() {
        persons.clear();
        SharedPreferences titlePrefs = getSharedPreferences("onlyname", Context.MODE_APPEND);
        // "index" is the count of albums ActivityFacebook wrote, and the loop runs only while
        // z is below it. The default of 0 gives an empty list.
        int cnt = albumPrefs.getInt("index",0);

        // For example, with index 2 and only "pin0" stored, row 0 shows its cover and row 1 shows
        // the fallback drawable URI.
        for (int z = 0; z < cnt; z++) {
            String index = String.valueOf(z);
            String name_title = titlePrefs.getString(index, "");
            String coverKey = "pin" + index;
            String coverUrl = albumPrefs.getString(coverKey, "");
            // An album whose cover URL hasn't been stored yet gets a fixed drawable URI instead,
            // and its row is still listed.
            if (coverUrl.equals("")) {
                coverUrl = "drawable://2130837815";
            }
            Log.d("shared--> ", name_title + " --->> " + coverUrl );
            Person person = new Person(name_title, "", coverUrl);
            persons.add(person);
        }
        // Tells the ListView to redraw from the refilled list.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so no rebuild runs on a destroyed screen.
        albumPrefs.unregisterOnSharedPreferenceChangeListener(albumsStored);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.my, menu);
        // Returning true shows the inflated menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without doing anything.
            return true;
        }

        // Any other item goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

}

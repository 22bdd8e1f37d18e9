/*
 * Fills the inherited grid from the Instagram recent-media endpoint instead of from stored
 * preferences. loadPhotos starts fetchPhotos, whose background step requests the JSON and collects
 * each item's standard_resolution URL. onPostExecute then appends those URLs on the main thread
 * and refreshes the adapter. Any network or JSON failure is logged, and the grid gets whatever
 * URLs were collected before it, possibly none.
 */
package com.zensatia.snapcard.Instagram;

import android.os.AsyncTask;
import android.util.Log;

import com.zensatia.snapcard.Facebook.GridViewActivity;
import com.zensatia.snapcard.util.AppConstants;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The user's recent Instagram photos in the same grid as the Facebook album's; tapping one hands
 * it to SingleTemplateActivity the same way.
 */
public class ActivityInstagram extends GridViewActivity {

    @Override
    protected void loadPhotos() {
        // No preference listener is registered here, so photoPrefs stays null and onDestroy skips
        // unregistering.
        new fetchPhotos().execute();
    }

    public class fetchPhotos extends AsyncTask<Void, Void, ArrayList<String>> {

        @Override
        protected ArrayList<String> doInBackground(Void... params) {
            ArrayList<String> found = new ArrayList<String>();
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpResponse response = httpclient.execute(
                        new HttpGet(AppConstants.INSTAGRAM_URL + "users/self/media/recent"));
                // Expects a top-level object with a "data" array; an item without
                // images.standard_resolution.url throws, which ends the loop and keeps the URLs
                // found before it.
                JSONArray data = new JSONObject(EntityUtils.toString(response.getEntity())).getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    found.add(data.getJSONObject(i).getJSONObject("images")
                            .getJSONObject("standard_resolution").getString("url"));
                }
            } catch (Exception e) {
                Log.e("Instagram", "Photos could not be fetched", e);
            }
            return found;
        }

        @Override
        protected void onPostExecute(ArrayList<String> found) {
            urls.addAll(found);
            adapter.notifyDataSetChanged();
        }
    }
}

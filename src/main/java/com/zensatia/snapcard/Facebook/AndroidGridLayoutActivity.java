package com.zensatia.snapcard.Facebook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.zensatia.snapcard.R;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the album id stored under "id" in "AlbID" as a toast. It then requests the user's albums
 * and keeps their ids in albumIds by position.
 */
public class AndroidGridLayoutActivity extends Activity {

	String graphPath, albumName, albumId;
	String[] albumIds;
	JSONObject json, oneAlbum;
	JSONArray jarray;
	AccessToken accessToken;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.grid_layout);

		albumIds = new String[500];

		SharedPreferences albumIdPrefs = getSharedPreferences("AlbID",
				Context.MODE_PRIVATE);
		String storedAlbumId = albumIdPrefs.getString("id", "");

		Toast.makeText(getApplicationContext(), storedAlbumId, Toast.LENGTH_LONG).show();

		Bundle params = new Bundle();
		// The type and redirect parameters are sent along with the me/albums request.
		params.putString("type", "thumbnail");
		params.putString("redirect", "false");

		// The signed-in user's token: "me" is who it names.
		accessToken = AccessToken.getCurrentAccessToken();
		graphPath = "me/albums";
		new GraphRequest(accessToken, graphPath, params, HttpMethod.GET,
				new GraphRequest.Callback() {
					@Override
					public void onCompleted(GraphResponse response) {

						Log.d("status", "succews");
						json = response.getJSONObject();
						// A failed request answers no JSON: no id is kept.
						if (json == null) {
							return;
						}
						Log.d("json data", json.toString());
						try {
							jarray = json.getJSONArray("data");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Ids at index 500 or beyond would overflow the 500-slot array.
						for (int j = 0; j < jarray.length(); j++) {

							try {
								oneAlbum = jarray.getJSONObject(j);
							} catch (JSONException e) {
								e.printStackTrace();
							}

							try {
								albumId = oneAlbum.getString("id");

								albumIds[j] = albumId;

								Log.d("source of pics :: ", albumIds[j]);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}
				}).executeAsync();

	}
}

/*
 * Loads the signed-in user's saved addresses from the server and lets them pick one. The API key
 * stored in the MyPREFERENCE preferences file goes into the Authorization header of a GET request
 * on a background task. The parsed entries fill listAddress, which onPostExecute hands to an
 * AddressAdapter for the list. Tapping a row writes that address as one multi-line string to the
 * "addr_pref" preferences and reveals the action-bar next icon. The next icon closes both this
 * screen and Activity_Address.address_act.
 */
package com.zensatia.snapcard.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.zensatia.snapcard.R;
import com.zensatia.snapcard.adapter.AddressAdapter;
import com.zensatia.snapcard.model.Address;
import com.zensatia.snapcard.util.AppConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_SelectAddress extends Activity {
	ListView addressList;
	/**
	 * Name of the preferences file that apiKey is read from.
	 */
	public static String MyPREFERENCE="Preference_USER";

	/**
	 * Filled on the worker thread by doInBackground and read on the UI thread only after
	 * onPostExecute has attached it. Row order on screen is the order of the server's array.
	 */
	List<Address> listAddress;
	/**
	 * Read once in onCreate before the task starts. If no key is stored it is the empty string,
	 * which is still sent as the header value.
	 */
	String apiKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_list);
		ActionBar actionBar = getActionBar();
		actionBar.setTitle("Select Address");
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE);

		final ImageView imageView = new ImageView(actionBar.getThemedContext());
		imageView.setScaleType(ImageView.ScaleType.CENTER);
		imageView.setImageResource(R.drawable.next);

		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		layoutParams.rightMargin = 40;
		imageView.setLayoutParams(layoutParams);
		actionBar.setCustomView(imageView);
		
		// hidden until an address has been picked
		imageView.setVisibility(View.INVISIBLE);
		
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishes the address screen and this picker together, so neither is left on the
				// back stack.
				Activity_Address.address_act.finish();
				finish();
			}
		});
		
		SharedPreferences sharedPreferences = getSharedPreferences(
				MyPREFERENCE, Context.MODE_PRIVATE);
		apiKey = sharedPreferences.getString("apiKey", "");

		addressList = (ListView) findViewById(R.id.listViewContacts);
		// Created before execute() so the task always has a non-null list to add to.
		listAddress = new ArrayList<Address>();
		// No rows exist until onPostExecute sets the adapter, so the item listener below cannot
		// fire before the list is filled.
		new sendToServer().execute();
		addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				imageView.setVisibility(View.VISIBLE);
				// position indexes listAddress directly. This works because the adapter is built from
				// this same list.
				Address address = listAddress.get(position);
				// Fields are joined one per line in a fixed order. Name "A", line1 "1 Main St",
				// city "X", state "Y" and PO "123" give "A\n1 Main St\nX\nY\n123". Each tap
				// overwrites "full_address", so the last row tapped is what is stored.
				String full_address = address.getName() + "\n" + address.getLine1()
						+ "\n" + address.getCity() + "\n" + address.getState() + "\n"
						+ address.getPO();
				SharedPreferences addr_pref=getSharedPreferences("addr_pref",Context.MODE_PRIVATE);
				SharedPreferences.Editor addr_edit=addr_pref.edit();
				addr_edit.putString("full_address", full_address);
				addr_edit.commit();
				Log.i("Full address list", "" + address);
			}
		});
	}

	/**
	 * The progress dialog is built with the activity as its context when the task object is
	 * constructed. That object is created in onCreate.
	 */
	public class sendToServer extends AsyncTask<Void, Void, String> {

		private ProgressDialog pd = new ProgressDialog(
				Activity_SelectAddress.this);

		protected void onPreExecute() {
			super.onPreExecute();
			pd.setMessage("Please wait...");
			pd.show();
		}

		/**
		 * Any failure is caught and logged, whether network, non-JSON body or a missing key.
		 * Entries added before the failure remain. "Failed" is then returned, so onPostExecute
		 * shows whatever was collected, possibly nothing, and says the list is not whole.
		 */
		protected String doInBackground(Void... params) {
			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpGet httpget = new HttpGet(AppConstants.BASE_URL
						+ "address");
				// The key is the entire header value, with no scheme prefix added.
				httpget.setHeader("Authorization", apiKey);
				HttpResponse response = httpclient.execute(httpget);
				String st = EntityUtils.toString(response.getEntity());
				Log.i("Response", " " + st);
				// The body must be a JSON object holding an array under "address". Each element
				// needs all six string keys, or getString throws and the loop stops at that
				// element.
				JSONObject resultObject = new JSONObject(st);
				JSONArray addressArray = resultObject.getJSONArray("address");

				for (int i = 0; i < addressArray.length(); i++) {
					Address address = new Address();
					JSONObject obj = addressArray.getJSONObject(i);
					String id = obj.getString("id");
					String name = obj.getString("name");
					String line1 = obj.getString("line1");
					String city = obj.getString("city");
					String state = obj.getString("state");
					String PO = obj.getString("PO");

					address.setId(id);
					address.setName(name);
					address.setLine1(line1);
					address.setCity(city);
					address.setState(state);
					address.setPO(PO);
					listAddress.add(address);
					Log.i(" Response Address" + i, " " + listAddress);
				}

			} catch (Exception e) {
				e.printStackTrace();
				return "Failed";
			}

			return "Success";
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			AddressAdapter adapter = new AddressAdapter(
					Activity_SelectAddress.this, listAddress);
			addressList.setAdapter(adapter);
			// Only "Success" counts as a full load. "Failed" keeps the partial rows and also shows
			// the toast.
			if (!"Success".equals(result)) {
				Toast.makeText(Activity_SelectAddress.this, "Addresses could not be loaded",
						Toast.LENGTH_SHORT).show();
			}

			// Runs whether or not the load succeeded, so the wait dialog never stays up after the
			// list is set.
			pd.hide();
			pd.dismiss();

		}

	}
}

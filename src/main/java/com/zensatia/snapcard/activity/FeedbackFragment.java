/*
 * Sends feedback from a form. The name and email fields are prefilled from the "Preference_USER"
 * preferences. On send, an AsyncTask posts name, email and message as a URL-encoded form to
 * BASE_URL plus "contact". It reads the JSON reply's "error" and "message" into fields, and
 * onPostExecute shows that message in a toast. The back key replaces this fragment with
 * HomeFragment in container_body.
 */
package com.zensatia.snapcard.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zensatia.snapcard.R;
import com.zensatia.snapcard.util.AppConstants;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class FeedbackFragment extends Fragment {

	Button btn_send;
	EditText ed_name, ed_mail, ed_message;
	JSONObject obj;
	String error, message;
	/**
	 * Name of the shared preference file. It is read here with the keys user_name and user_mail,
	 * and an empty string is the default when a key is absent.
	 */
	public static String MyPREFERENCE = "Preference_USER";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_contact_message, container, false);

        ed_name = (EditText) rootView.findViewById(R.id.feed_ed_name);
        ed_mail = (EditText) rootView.findViewById(R.id.feed_ed_mail);
        ed_message = (EditText) rootView.findViewById(R.id.feed_ed_message);
        btn_send = (Button) rootView.findViewById(R.id.feed_btn_send);

        //Show username and email in edit texts
        SharedPreferences prefUser = getActivity().getSharedPreferences(MyPREFERENCE, Context.MODE_PRIVATE);
        String uName = prefUser.getString("user_name", "");
        String eMail = prefUser.getString("user_mail", "");
        ed_name.setText(uName);
        ed_mail.setText(eMail);

        btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Each click starts a new task, and with it a new progress dialog and a new
				// request.
				new sendToServer().execute();
			}
		});

        // The root view has to be focusable and hold focus, or its OnKeyListener never sees the
        // back key.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key release is handled, so one press swaps fragments once instead of on
                // both down and up.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                    Fragment fragment = new HomeFragment();
                    FragmentManager fragmentManager = getFragmentManager();
                    // The replacement is not added to the back stack, so back from HomeFragment
                    // does not return here.
                    fragmentManager.beginTransaction().replace(R.id.container_body, fragment).commit();
                    return true;
                }
                return false;
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

	public class sendToServer extends AsyncTask<Void, Void, String> {
		/**
		 * The dialog takes its context from getActivity() when the task is constructed, which
		 * happens on the send click while the fragment is attached.
		 */
		private ProgressDialog pd = new ProgressDialog(getActivity());

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.setMessage("Please wait...");
			pd.show();

		}

		@Override
		protected String doInBackground(Void... params) {
			// If the request or the parsing throws, this stays empty or holds the raw body, and
			// error and message tell of the failure.
			String st = "";
			// The server receives the three fields under the keys name, email and message.
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs
					.add(new BasicNameValuePair("name", ed_name.getText()
							.toString()));
			nameValuePairs.add(new BasicNameValuePair("email", ed_mail.getText()
					.toString()));
			nameValuePairs.add(new BasicNameValuePair("message",
					ed_message.getText().toString()));
			try {

				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(AppConstants.BASE_URL+"contact");
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpclient.execute(httppost);
				st = EntityUtils.toString(response.getEntity());
				// The connection manager is shut down only after the body has been read into st.
				// An exception before this line skips the shutdown.
				httpclient.getConnectionManager().shutdown();
				obj = new JSONObject(st);
				// getString throws when a key is missing. The catch below then tells of the
				// failure.
				error = obj.getString("error");
				message = obj.getString("message");

			} catch (Exception e) {
				e.printStackTrace();
				error = "true";
				message = "Feedback could not be sent";
			}

			return st;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// message holds either the server's text or the fixed failure text from the catch.
			pd.hide();
			pd.dismiss();

			// The answer shows even when the form has been left meanwhile: the dialog's context
			// still reaches the application.
			if ("false".equals(error)) {
				Toast.makeText(pd.getContext().getApplicationContext(),
						"" + message, Toast.LENGTH_SHORT).show();

			} else {
				Toast.makeText(pd.getContext().getApplicationContext(),
						"" + message, Toast.LENGTH_SHORT).show();
			}
		}

	}

}

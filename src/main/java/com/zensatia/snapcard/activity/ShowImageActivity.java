package com.zensatia.snapcard.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zensatia.snapcard.R;
import com.zensatia.snapcard.database.DraftsDb;
import com.zensatia.snapcard.model.DraftsModel;
import com.zensatia.snapcard.util.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowImageActivity extends Activity implements FragmentManager.OnBackStackChangedListener {

	private Handler mHandler = new Handler();
	private boolean mShowingBack = false;
	/**
	 * Static, so the static nested fragments can reach these fields. They are shared across every
	 * instance of this activity.
	 */
	static Bitmap bitmap;
	static Bitmap signbitmap;
	public static final int progress_bar_type = 0;
	static String message, address;
	private static ProgressDialog pDialog;
	String msg,signBitmapPath,mainBitmapPath,apiKey;
	Button btnAddress, btnPayment,btn_flip;
	File imgSourceFile, signSourceFile;
	HttpClient client;
	HttpPost post;
	HttpResponse response;
	MultipartEntityBuilder entityBuilder;
	HttpEntity entity,httpEntity;
	String response_message, error;
	JSONObject obj,objResult;
	File mainFile,signFile;
	byte[] mainByteArray,signByteArray;
	public static String MyPREFERENCE = "Preference_USER";


	 DraftsDb draftsDb;

	TextView txtPercentage;
	long totalSize = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_show_image);
		draftsDb=new DraftsDb(ShowImageActivity.this);
		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_SHOW_TITLE);

		ImageView imgView = new ImageView(actionBar.getThemedContext());
		imgView.setScaleType(ImageView.ScaleType.CENTER);
		imgView.setImageResource(R.drawable.upload_arrow);
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		// This margin is in raw pixels, so its visual size varies with screen density.
		lp.rightMargin = 40;

		imgView.setLayoutParams(lp);
		actionBar.setCustomView(imgView);
		txtPercentage = (TextView) findViewById(R.id.txtPercentage);

		btnAddress = (Button) findViewById(R.id.show_image_btn_address);

		btnAddress.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(ShowImageActivity.this,
						Activity_Address.class);
				startActivity(i);
			}
		});
		// The address is kept in a static field. CardBackFragment and onBackPressed also read or
		// overwrite it.
		SharedPreferences prefs = getSharedPreferences("addr_pref", MODE_PRIVATE);
		address = prefs.getString("full_address", "");

		SharedPreferences settings = getSharedPreferences( MyPREFERENCE, MODE_PRIVATE);

		apiKey = settings.getString("apiKey", "");


		imgView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences loginPrefs = getSharedPreferences("MY_PREFERENCE", MODE_PRIVATE);
				//Retrieve the values
				boolean isLoggedIn = loginPrefs.getBoolean("isLogin", false);
				// The login flag lives in the "MY_PREFERENCE" file. That is a different file from
				// MyPREFERENCE ("Preference_USER"), which holds apiKey.
				if (isLoggedIn)
				{
					try {
						// An AsyncTask instance can run only once, so each tap builds a new one.
						// The catch covers only errors thrown while starting the task, not
						// failures inside doInBackground.
						new uploadToServer().execute();


					} catch (Exception e) {
						e.printStackTrace();
					}

				}else {
					Toast.makeText(ShowImageActivity.this, "Please login to avail this", Toast.LENGTH_SHORT).show();
				}
			}

		});


		Log.e("TAG", "Running ShowImageActivity");
		btn_flip = (Button) findViewById(R.id.show_image_btn_flip);
		btn_flip.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				flipCard();
			}
		});

		btnPayment = (Button) findViewById(R.id.show_image_btn_payment);
		btnPayment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShowImageActivity.this, PayMentGateWay.class);
				startActivity(intent);
			}
		});
		if(getIntent().hasExtra("byteArray")) {
			bitmap = BitmapFactory.decodeByteArray(getIntent().getByteArrayExtra("byteArray"),0,getIntent().getByteArrayExtra("byteArray").length);
			// Storing Byte
			mainByteArray=getIntent().getByteArrayExtra("byteArray");
			//Saving The Bitmap image to sdcard and save its path
			mainBitmapPath=saveToExternalStorage(bitmap);
		}
		// A card sent without a signature shows none.
		signbitmap = null;
		if(getIntent().hasExtra("signByteArray")){
			signbitmap = BitmapFactory.decodeByteArray(getIntent().getByteArrayExtra("signByteArray"),0,getIntent().getByteArrayExtra("signByteArray").length);
			// Storing Byte
			signByteArray=getIntent().getByteArrayExtra("signByteArray");
			//Saving The Bitmap image to sdcard and save its path
			signBitmapPath=saveToExternalStorage(signbitmap);
		}
		if(getIntent().hasExtra("message")){
			message = getIntent().getExtras().getString("message");
		}

		if (savedInstanceState == null) {
			// If there is no saved instance state, add a fragment representing
			// the front of the card to this activity. If there is saved instance
			// state,
			// this fragment will have already been added to the activity.
			getFragmentManager().beginTransaction()
					.add(R.id.show_img_container, new CardFrontFragment())
					.commit();
		} else {
			// The back side counts as shown exactly when the back stack is non-empty. This holds
			// only while flipCard is the sole place that pushes an entry.
			mShowingBack = (getFragmentManager().getBackStackEntryCount() > 0);
		}

		// Monitor back stack changes to keep track of which side is shown.
		getFragmentManager().addOnBackStackChangedListener(this);
	}


	private void flipCard() {
		// The pop is asynchronous. mShowingBack is cleared later in onBackStackChanged, not here.
		if (mShowingBack) {
			getFragmentManager().popBackStack();
			return;
		}

		// Flip to the back.

		mShowingBack = true;

		// Create and commit a new fragment transaction that adds the fragment
		// for
		// the back of the card, uses custom animations, and is part of the
		// fragment
		// manager's back stack.

		getFragmentManager()
				.beginTransaction()

				// Replace the default fragment animations with animator
				// resources
				// representing rotations when switching to the back of the card,
				// as
				// well as animator resources representing rotations when
				// flipping
				// back to the front (e.g. when the system Back button is
				// pressed).
				.setCustomAnimations(R.animator.card_flip_right_in,
						R.animator.card_flip_right_out,
						R.animator.card_flip_left_in,
						R.animator.card_flip_left_out)

						// Replace any fragments currently in the container view
						// with a
						// fragment representing the back of the card.
				.replace(R.id.show_img_container, new CardBackFragment())

						// Add this transaction to the back stack, allowing users
						// to
						// press Back to get to the front of the card.
				.addToBackStack(null)

						// Commit the transaction.
				.commit();

		// Defer an invalidation of the options menu (on modern devices, the
		// action
		// bar). This can't be done immediately because the transaction may
		// not yet be committed. Commits are asynchronous in that they are
		// posted
		// to the main thread's message loop.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				invalidateOptionsMenu();
			}
		});
	}

	@Override
	public void onBackStackChanged() {
		// This keeps mShowingBack in step with the stack after flips and after system Back, both
		// of which pop the entry.
		mShowingBack = (getFragmentManager().getBackStackEntryCount() > 0);

		// When the back stack changes, invalidate the options menu (action
		// bar).
		invalidateOptionsMenu();
	}

	public static class CardFrontFragment extends Fragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.fragment_card_front, container,
					false);
			ImageView im_display = (ImageView) v.findViewById(R.id.card_front_img);
			im_display.setScaleType(ImageView.ScaleType.FIT_XY);
			// This shows SingleTemplateActivity's static bitmap, not the bitmap this activity
			// decodes from the "byteArray" extra.
			im_display.setImageBitmap(SingleTemplateActivity.bitmap);

			return v;
		}
	}

	/**
	 * A fragment representing the back of the card.
	 */
	public static class CardBackFragment extends Fragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fragment_card_back,
					container, false);
			TextView tv_address = (TextView) view
					.findViewById(R.id.card_back_address);
			TextView tv_message = (TextView) view
					.findViewById(R.id.card_back_message);
			ImageView img_sign = (ImageView) view.findViewById(R.id.card_back_sign);

			SharedPreferences prefs = getActivity().getSharedPreferences("addr_pref", MODE_PRIVATE);

			address = prefs.getString("full_address", "");
			SharedPreferences prefMsg = getActivity().getSharedPreferences("prefMessage", MODE_PRIVATE);
			// This overwrites the static message taken from the intent extra. onBackPressed then
			// saves the value read here into the draft.
			message= prefMsg.getString("msg", "");
			tv_address.setText(address);
			tv_message.setText(message);

			img_sign.setImageBitmap(signbitmap);
			return view;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			// progress_bar_type is 0. The dialog uses a horizontal bar with a range of 0–100, and
			// the user cannot cancel it.
			case progress_bar_type: // we set this to 0
				pDialog = new ProgressDialog(this);
				pDialog.setMessage("Uploading... Please wait...");
				pDialog.setIndeterminate(false);
				pDialog.setMax(100);
				pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				pDialog.setCancelable(false);
				pDialog.show();
				pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
					}
				});
				return pDialog;
			default:
				return null;
		}
	}


	/**
	 * Each call writes a new PNG named by the current time in milliseconds. A mkdirs failure is
	 * only logged, and the path is returned without checking whether the write succeeded.
	 */
	private String saveToExternalStorage(Bitmap bitmapImage) {
		File filepath = Environment.getExternalStorageDirectory();

		// Creating the folder where we want to save the image.
		File dir = new File(filepath.getAbsolutePath() + "/SnapCard/");

		if (!dir.exists()) {
			boolean mkdirs = dir.mkdirs();
			if(mkdirs){
				Log.e("dir created", "dir created");
			}else {
				Log.e("dir not created", "dir not created");
			}

		}

		// Create a name for the saved image
		File file = new File(dir, System.currentTimeMillis() + ".png");

		try {

			FileOutputStream fos = new FileOutputStream(file);

			// Use the compress method on the BitMap object to write image to
			// the OutputStream
			bitmapImage.compress(CompressFormat.PNG, 100, fos);
			fos.close();
		} catch (Exception e) {

			e.printStackTrace();
		}
		return file.getAbsolutePath();
	}


	@Override
	public void onBackPressed() {
		// With the back side showing, Back flips the card to its front, as Flip does.
		if (mShowingBack) {
			flipCard();
			return;
		}
		// Otherwise it saves a draft and closes the screen.
		super.onBackPressed();
		// Fields stay null when the matching intent extras were absent, and the draft is inserted
		// anyway.
		DraftsModel draftsModel= new DraftsModel();
		draftsModel.setMainImage(mainByteArray);
		draftsModel.setSignImage(signByteArray);
		draftsModel.setMessage(message);
		draftsModel.setAddress(address);

		//Inserting the object to the Drafts table
		draftsDb.insertToDraft(draftsModel);
		finish();

	}

	// AsyncTask to upload images to Server.
	public class uploadToServer extends AsyncTask<String, String, String> {
		File f;
		private ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = ProgressDialog.show(ShowImageActivity.this, "","Please Wait...");
			SharedPreferences prefs = getSharedPreferences("addr_pref", MODE_PRIVATE);
			// The address and message are re-read here, so the upload uses whatever was saved most
			// recently, not the values seen in onCreate.
			address = prefs.getString("full_address", "");

			SharedPreferences prefMessage = getSharedPreferences("prefMessage", MODE_PRIVATE);
			msg= prefMessage.getString("msg", "");

			// The upload sends the files held in static fields of SingleTemplateActivity and
			// ActivitySignature, not the files saved from the intent extras in onCreate.
			imgSourceFile=SingleTemplateActivity.imgSourceFile;
			signSourceFile=ActivitySignature.signSourceFile;
			mProgressDialog.show();

		}

		@Override
		protected String doInBackground(String... params) {

			client = new DefaultHttpClient();
			post = new HttpPost(AppConstants.BASE_URL + "upload");

			// The stored key is sent unchanged as the Authorization header. It is an empty string
			// if it was never saved.
			post.setHeader("Authorization", apiKey);
			entityBuilder = MultipartEntityBuilder.create();
			// BROWSER_COMPATIBLE writes part headers the way a browser form post would.
			entityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
			entityBuilder.addBinaryBody("snapcard",imgSourceFile);
			entityBuilder.addTextBody("message", msg);
			entityBuilder.addTextBody("address", address);
			// A card that was not signed goes without a signature.
			if (signSourceFile != null) {
				entityBuilder.addBinaryBody("signature", signSourceFile);
			}
			entity = entityBuilder.build();
			post.setEntity(entity);
			// A failure below leaves this notice, not the answer to an earlier tap.
			response = null;
			error = null;
			response_message = "The card could not be uploaded";

			try {
				response = client.execute(post);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// No response when the request failed
			if (response == null) {
				return "Success";
			}
			httpEntity=response.getEntity();
			try {
				objResult= new JSONObject(EntityUtils.toString(httpEntity));
				// getString throws JSONException if a key is absent. Then response_message keeps
				// the notice above, and error stays null when "error" itself is the missing key.
				error=objResult.getString("error");
				response_message= objResult.getString("message");
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
			}
			return "Success";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// to hide ProgressDialog in postExecute

			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}

			// Only the literal string "false" in the JSON "error" field counts as success. A null
			// or any other value keeps the user on this screen with a toast.
			if("false".equals(error)){
				Toast.makeText(getApplicationContext(), ""+response_message, Toast.LENGTH_SHORT).show();
				finish();
				Intent intent = new Intent(ShowImageActivity.this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}else {
				Toast.makeText(ShowImageActivity.this, ""+response_message, Toast.LENGTH_SHORT).show();
			}
		}
	}
}

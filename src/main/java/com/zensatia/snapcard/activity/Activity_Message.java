package com.zensatia.snapcard.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zensatia.snapcard.R;

import java.io.ByteArrayOutputStream;

/**
 * Screen for writing a title and message under the image preview. It passes the image, the message
 * and any signature on to ShowImageActivity.
 */
public class Activity_Message extends Activity {
	Button btn_signature,btn_address;
	/**
	 * Static, so both bitmaps outlive this activity instance. A launch without the matching extra
	 * keeps the bitmap from an earlier launch, but a new card starts without a signature.
	 */
	public static Bitmap bitmap,sign;
	EditText ed_message,ed_message_title;
	String message=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		
		ImageView imagePreview=(ImageView)findViewById(R.id.message_img_preview);
		btn_signature=(Button)findViewById(R.id.message_btn_sign);
		ed_message=(EditText)findViewById(R.id.message_ed_message);
		ed_message_title=(EditText)findViewById(R.id.message_ed_title);

		
		ActionBar actionBar=getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE);
		final ImageView imageView = new ImageView(actionBar.getThemedContext());
	    imageView.setScaleType(ImageView.ScaleType.CENTER);
	    imageView.setImageResource(R.drawable.next);

	    ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
	    LayoutParams.WRAP_CONTENT,
	    LayoutParams.WRAP_CONTENT,
	    Gravity.CENTER_VERTICAL 
	    | Gravity.RIGHT);
	    layoutParams.rightMargin = 40;
	    imageView.setLayoutParams(layoutParams);
	    actionBar.setCustomView(imageView);
	    
	  // The signature is decoded only when the extra is present. Otherwise sign keeps its previous
	  // value.
	  if(getIntent().hasExtra("signByteArray")){
		  sign=BitmapFactory.decodeByteArray(
				  getIntent().getByteArrayExtra("signByteArray"),0, getIntent().getByteArrayExtra("signByteArray").length);
		  // Back from the signature screen: the title and body saved before it opened show again.
		  SharedPreferences prefMessage=getSharedPreferences("prefMessage", MODE_PRIVATE);
		  message=prefMessage.getString("msg", null);
		  ed_message_title.setText(prefMessage.getString("title", ""));
		  Log.e("TAG", "Fetched Sign");
	  }
	    
	    
		
		if(getIntent().hasExtra("byteArray")){
		    bitmap = BitmapFactory.decodeByteArray(
		    getIntent().getByteArrayExtra("byteArray"),0,getIntent().getByteArrayExtra("byteArray").length);
		    // A new card starts unsigned.
		    sign=null;
		    ActivitySignature.signSourceFile=null;
		    Log.e("TAG", "Fetched Image");
		}
		
		imagePreview.setImageBitmap(bitmap);
		ed_message.setText(message);
		
		
		

		btn_signature.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				// The body and the title are saved before this screen finishes and the signature
				// screen opens.
				save_message(ed_message.getText().toString());
				getSharedPreferences("prefMessage", MODE_PRIVATE).edit().putString("title", ed_message_title.getText().toString()).commit();
				finish();
				Intent i=new Intent(Activity_Message.this,ActivitySignature.class);
				startActivity(i);
			}
		});
		
		imageView.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {									
				message=ed_message.getText().toString();
				// The stored text is the title, a blank line, then the
				// body: title "Hi" and body "Thanks" give "Hi\n\nThanks". It uses the same "msg"
				// key as save_message, so whichever write runs last wins.
				SharedPreferences prefMessage=getSharedPreferences("prefMessage", MODE_PRIVATE);
				SharedPreferences.Editor msgEditor=prefMessage.edit();
				String msg = ed_message_title.getText().toString()
						+"\n\n"+ message;
				msgEditor.putString("msg",msg);
				msgEditor.commit();
				

				Intent intent=new Intent(Activity_Message.this,ShowImageActivity.class);
			    ByteArrayOutputStream bs_image = new ByteArrayOutputStream();
			    // JPEG keeps the card's bytes small enough to travel in the intent.
			    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bs_image);
			    intent.putExtra("byteArray", bs_image.toByteArray());
			    // The message extra is sent only when the body is non-empty, so the receiver must
			    // handle it being absent.
			    if(!message.isEmpty()){
			    intent.putExtra("message",message);}
			    if(sign != null){
			    ByteArrayOutputStream bs_sign = new ByteArrayOutputStream();
			    sign.compress(Bitmap.CompressFormat.PNG, 50, bs_sign);
			    intent.putExtra("signByteArray", bs_sign.toByteArray());}
			    
			    Log.e("TAG","Calling ShowImageActivity");
				startActivity(intent);
			}
		});
	}
	/**
	 * Overwrites "msg" in prefMessage. commit() writes synchronously before returning.
	 */
	public void save_message(String msg){
		SharedPreferences prefMessage=getSharedPreferences("prefMessage", MODE_PRIVATE);
		SharedPreferences.Editor msgEditor=prefMessage.edit();
		msgEditor.putString("msg",msg);
		msgEditor.commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	protected void onResume() {
	    super.onResume();
	}
}

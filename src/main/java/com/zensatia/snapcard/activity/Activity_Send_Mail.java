/*
 * Composes an email to the single fixed recipient held in mail. The screen shows that recipient
 * and takes a subject and a body. Send passes them in an ACTION_SEND intent through an app
 * chooser, and the home icon closes the screen.
 */
package com.zensatia.snapcard.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zensatia.snapcard.R;

import java.util.Arrays;

public class Activity_Send_Mail extends Activity{
	
	TextView tv_snapcard;
	EditText ed_subject,ed_message;
	Button btn_send;
	/**
	 * One-element array because Intent.EXTRA_EMAIL expects a String array of recipients.
	 */
	final String[] mail={"contact@snapcard.example"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_mail);
		
		tv_snapcard=(TextView)findViewById(R.id.mail_tv_mail_id);
		ed_subject=(EditText)findViewById(R.id.mail_ed_subject);
		ed_message=(EditText)findViewById(R.id.mail_ed_message);
		btn_send=(Button)findViewById(R.id.mail_btn_send);
		
		// Arrays.toString adds brackets, so an array {"x@y"} is shown as "[x@y]".
		tv_snapcard.setText(Arrays.toString(mail));
		
		ActionBar actionBar=getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setIcon(R.drawable.back_btn);
		
		btn_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Toast.makeText(Activity_Send_Mail.this, tv_snapcard.getText(), Toast.LENGTH_LONG).show();
				Intent i = new Intent(Intent.ACTION_SEND);
				// The message/rfc822 type narrows the chooser to apps that handle email messages.
				i.setType("message/rfc822");
				i.putExtra(Intent.EXTRA_EMAIL, mail);
				i.putExtra(Intent.EXTRA_SUBJECT,ed_subject.getText().toString());
				i.putExtra(Intent.EXTRA_TEXT,ed_message.getText().toString());

				try {
				    // If no app can take the intent, the catch shows a toast instead of letting
				    // the exception end the activity.
				    startActivity(Intent.createChooser(i, "Send email client"));
				} catch (ActivityNotFoundException ex) {
				    Toast.makeText(Activity_Send_Mail.this, "There are no email clients installed.", Toast.LENGTH_LONG).show();
				}
			}
		});
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag;
			// The action-bar home icon just finishes this screen. Other items go to the default
			// handling.
			if (item.getItemId() == android.R.id.home){
		        finish();
		        flag=true;
		    }else{
		        flag = super.onOptionsItemSelected(item);
		    }      
		    return flag;
	}
		
}

/*
 * Contact screen fragment with three buttons. Message opens Activity_Contact_Message, mail opens
 * Activity_Send_Mail, and call asks for confirmation before dialling a fixed number with
 * ACTION_CALL. The buttons are found in onCreateView and their listeners attached in
 * onActivityCreated, which runs afterwards, so the fields are already set. The back key swaps this
 * fragment for a new HomeFragment.
 */
package com.zensatia.snapcard.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zensatia.snapcard.R;

public class ContactUsFragment extends Fragment {
	Button btn_message,btn_mail,btn_call;
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_contact_us, container,
				false);
		btn_message=(Button)rootView.findViewById(R.id.contact_btn_message);
		btn_mail=(Button)rootView.findViewById(R.id.contact_btn_mail);
		btn_call=(Button)rootView.findViewById(R.id.contact_btn_call);
		
		// The root view must hold focus to receive key events. Without this, its OnKeyListener
		// never sees the back key.
		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();
		// back key returns to the home fragment
		rootView.setOnKeyListener(new View.OnKeyListener(){

    	    public boolean onKey(View v, int keyCode, KeyEvent event) {
    	        // Acting only on ACTION_UP replaces the fragment once per press rather than on
    	        // both down and up. Returning false lets every other key keep its normal handling.
    	        if(event.getAction()==KeyEvent.ACTION_UP && keyCode==KeyEvent.KEYCODE_BACK){

    	        Fragment fragment=new HomeFragment();
    	        FragmentManager fragmentManager=getFragmentManager();	        
    	        // The host activity's layout must contain container_body. Nothing is added to the
    	        // back stack, so this swap cannot be undone with back.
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
		// onActivityCreated runs after onCreateView, so btn_message, btn_call and btn_mail are
		// non-null here.
		btn_message.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i=new Intent(getActivity(),Activity_Contact_Message.class);
				startActivity(i);
			}
		});
		
		btn_call.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage("Do you want to make a call to Snap Card?");
		        // Cancelable, so back or a tap outside closes the dialog without calling.
		        builder.setCancelable(true);
		        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int id) {
		            	// ACTION_CALL places the call directly instead of opening the dialer
		            	// first. The dialog is closed after the call activity is started.
		            	Intent callIntent = new Intent(Intent.ACTION_CALL);
		            			callIntent.setData(Uri.parse("tel:+910000000000"));
		            			startActivity(callIntent);
		                dialog.cancel();
		            }
		        });
		        // Declining only closes the dialog.
		        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
		            }
		        });
		         
		        AlertDialog alert = builder.create();
		        alert.show();
			}
		});
		
		btn_mail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i=new Intent(getActivity(),Activity_Send_Mail.class);
				startActivity(i);
			}
		});
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
}

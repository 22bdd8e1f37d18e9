/*
 * Lets the user place one photo in a landscape or portrait frame and send the framed result on to
 * Activity_Message. The image comes from a URL stored as "bigImage" in the "fb_details"
 * preferences (loaded through Picasso in loadBitmap), from the gallery or camera through
 * onActivityResult, or from photoactivity.filterbitmap when photoactivity.filterFlag is 1. Each
 * load that succeeds ends the same way: img_upload, which points at whichever frame container is
 * visible, is emptied and given a new SandboxView over the bitmap. The static fields img_to_edit,
 * width, height, bitmap, imageFile and imgSourceFile are shared by the load paths, the orientation
 * toggles and the next button, and outlive any one instance.
 */
package com.zensatia.snapcard.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zensatia.snapcard.Facebook.ActivityFacebook;
import com.zensatia.snapcard.Instagram.ActivityInstagram;
import com.zensatia.snapcard.R;
import com.zensatia.snapcard.util.SandboxView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Picasso.LoadedFrom;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SingleTemplateActivity extends Activity {

	TextView btn_change;
	TextView btn_effects;
	TextView btn_frames;
	
	/**
	 * Frame container that loads and the next button act on. It starts as the landscape container,
	 * the same id as img_landscape_add, and the orientation toggles point it at the container they
	 * make visible.
	 */
	LinearLayout img_upload;
	RelativeLayout img_landscape_frame;
	RelativeLayout img_portrait_frame;
	LinearLayout img_landscape_add;
	LinearLayout img_portrait_add;
	ImageView img_landscape_shadow;
	ImageView img_portrait_shadow;
	
	/**
	 * Snapshot of img_upload taken when the next button is pressed.
	 */
	public static Bitmap bitmap;
	File filepath;
	AlertDialog alertDialog;
	View view;
	OutputStream output;
	
	/**
	 * Set to imageFile right after persistImage has written the snapshot.
	 */
	public static File imgSourceFile;
	public static File imageFile;
	
	public static final int CAPTURE_NEW_PICTURE = 1;
	public static final int SELECT_PICTURE = 11;
	
	/**
	 * Request codes for startActivityForResult. onActivityResult tells results apart by them: 1888
	 * for the camera and 0 for the gallery.
	 */
	private static final int CAMERA_REQUEST = 1888;
	private static int RESULT_LOAD_IMG = 0;
	
	/**
	 * Size of the bitmap loaded last. The filtered-bitmap branches of the toggles scale
	 * photoactivity.filterbitmap to this size before reading it back.
	 */
	public static int height;
	public static int width;
	public static Bitmap img_to_edit;
	
	boolean isShowingPopup = false;
	
	private Context context;
	private Target loadtarget;
	/**
	 * Copy of photoactivity.filterFlag, taken once in onCreate. When it is 1, onCreate and the
	 * toggles use photoactivity.filterbitmap as the image.
	 */
	private int flagFilter = 0;
	
	/**
	 * File path of the last camera or gallery image. While it is non-null, the toggles decode
	 * again from this file at the new container size, ahead of the filtered bitmap.
	 */
	String selectedImagePath;
	
	/**
	 * Static, so it survives recreation of the activity. It is true after a camera result and
	 * false after a gallery one. In the landscape toggle a false value lets a stored "bigImage"
	 * link win over selectedImagePath.
	 */
	static boolean isCapture = false;
	File dir, file;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_template);
		
		// Kept for persistImage, which gets the files directory through it.
		context = this;
		
		img_upload = (LinearLayout) findViewById(R.id.single_landscape_add_photo);
		img_landscape_frame = (RelativeLayout) findViewById(R.id.single_landscape_frame);
		img_portrait_frame = (RelativeLayout) findViewById(R.id.single_portrait_frame);
		img_landscape_add = (LinearLayout) findViewById(R.id.single_landscape_add_photo);
		img_portrait_add = (LinearLayout) findViewById(R.id.single_portrait_add_photo);
		img_landscape_shadow = (ImageView) findViewById(R.id.single_landscape_shadow);
		img_portrait_shadow = (ImageView) findViewById(R.id.single_portrait_shadow);
		btn_change = (TextView) findViewById(R.id.single_btn_change);
		btn_effects = (TextView) findViewById(R.id.single_btn_effects);
		btn_frames = (TextView) findViewById(R.id.single_btn_frame);
		
		// A non-empty link shows that remote image at start-up. When a filtered bitmap is also
		// waiting, which of the two ends up shown depends on when Picasso calls back.
		SharedPreferences prefs = getSharedPreferences("fb_details", MODE_PRIVATE);
		String imageLink = prefs.getString("bigImage", "");
		if(!imageLink.equals("")) {
			loadBitmap(imageLink);
		}
		
		// Keeps the title and adds a custom view: a right-aligned "next" image with a 40 px right
		// margin. It serves as the button that saves and moves on; its listener is set further
		// down.
		final ActionBar myActionBar = getActionBar();
		myActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
		
		ImageView image = new ImageView(myActionBar.getThemedContext());
		image.setScaleType(ImageView.ScaleType.CENTER);
		image.setImageResource(R.drawable.next);
		
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        layoutParams.rightMargin = 40;
        image.setLayoutParams(layoutParams);
        
        myActionBar.setCustomView(image);
		
        final TextView optLandscape = (TextView) findViewById(R.id.edit_tv_landscape);
		final TextView optPortrait = (TextView) findViewById(R.id.edit_tv_portrait);
		
		// With a filtered bitmap waiting, the screen is put on the landscape frame and the bitmap
		// is shown at its own size, which is recorded in width and height.
		flagFilter = photoactivity.filterFlag;
		if(flagFilter == 1) {
			img_to_edit = photoactivity.filterbitmap;
			img_portrait_add.setVisibility(View.GONE);
			img_portrait_frame.setVisibility(View.GONE);
			img_portrait_shadow.setVisibility(View.GONE);

			img_landscape_add.setVisibility(View.VISIBLE);
			img_landscape_frame.setVisibility(View.VISIBLE);
			img_landscape_shadow.setVisibility(View.VISIBLE);
			img_upload = img_landscape_add;
			
			img_upload.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_background));
			height = img_to_edit.getHeight();
			width = img_to_edit.getWidth();
			

			// The old content is removed first, so the container holds only the new SandboxView.
			img_upload.removeAllViews();
			
			view = new SandboxView(getApplicationContext(), img_to_edit);
			img_upload.addView(view);
			Log.e("TAG", "Fetched Image");
		}
		
		// Switches to the landscape frame and loads the current image into it again. A camera or
		// gallery path comes first and a filtered bitmap second; either one yields to a stored
		// "bigImage" link when isCapture is false. With none of these, only the frame changes.
		optLandscape.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				optLandscape.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_selected, 0, 0, 0);
				optPortrait.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_normal, 0, 0, 0);
				
				img_portrait_add.setVisibility(View.GONE);
				img_portrait_frame.setVisibility(View.GONE);
				img_portrait_shadow.setVisibility(View.GONE);

				img_landscape_add.setVisibility(View.VISIBLE);
				img_landscape_frame.setVisibility(View.VISIBLE);
				img_landscape_shadow.setVisibility(View.VISIBLE);
				img_upload = img_landscape_add;
				
				if(selectedImagePath!=null){
					
					if(isCapture) {
						// Decodes from the file at the size of the newly selected container, so
						// switching frames resamples the image instead of stretching the old
						// bitmap.
						img_to_edit = LoadImage.decodeSampledBitmapFromFile(selectedImagePath, img_upload.getWidth(), img_upload.getHeight());
						img_upload.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_background));
						height = img_to_edit.getHeight();
						width = img_to_edit.getWidth();
						img_upload.removeAllViews();
						view = new SandboxView(getApplicationContext(), img_to_edit);
						img_upload.addView(view);
					} else {
						SharedPreferences prefs = getSharedPreferences("fb_details", MODE_PRIVATE);
						String imageLink = prefs.getString("bigImage", "");
						if(!imageLink.equals("")) {
							loadBitmap(imageLink);
						} else {
							img_to_edit = LoadImage.decodeSampledBitmapFromFile(selectedImagePath, img_upload.getWidth(), img_upload.getHeight());
							img_upload.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_background));
							height = img_to_edit.getHeight();
							width = img_to_edit.getWidth();
							img_upload.removeAllViews();
							view = new SandboxView(getApplicationContext(), img_to_edit);
							img_upload.addView(view);
						}
					}
		    	} else if(flagFilter == 1) {
		    		if(isCapture) {
			    		img_to_edit = photoactivity.filterbitmap;
			    		// Scales to the size shown last. Width and height are then read back from
			    		// the result, so they keep the same values.
			    		img_to_edit = Bitmap.createScaledBitmap(img_to_edit, width, height, true);
			    		
						img_upload.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_background));
						height = img_to_edit.getHeight();
						width = img_to_edit.getWidth();

						img_upload.removeAllViews();
						
						view = new SandboxView(getApplicationContext(), img_to_edit);
						img_upload.addView(view);
		    		} else {
						SharedPreferences prefs = getSharedPreferences("fb_details", MODE_PRIVATE);
						String imageLink = prefs.getString("bigImage", "");
						if(!imageLink.equals("")) {
							loadBitmap(imageLink);
						} else {
				    		img_to_edit = photoactivity.filterbitmap;
				    		img_to_edit = Bitmap.createScaledBitmap(img_to_edit, width, height, true);
				    		
							img_upload.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_background));
							height = img_to_edit.getHeight();
							width = img_to_edit.getWidth();

							img_upload.removeAllViews();
							
							view = new SandboxView(getApplicationContext(), img_to_edit);
							img_upload.addView(view);
						}
		    		}
		    	}
				
			}
		});
        
        // Switches to the portrait frame, with a different source order from the landscape toggle.
        // A camera or gallery path always wins, decoded whatever isCapture holds. Next comes a
        // filtered bitmap, and only when neither exists is the stored "bigImage" link loaded.
        optPortrait.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				optLandscape.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_normal, 0, 0, 0);
				optPortrait.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_selected, 0, 0, 0);
				
				img_landscape_add.setVisibility(View.GONE);
				img_landscape_frame.setVisibility(View.GONE);
				img_landscape_shadow.setVisibility(View.GONE);
				
				img_portrait_add.setVisibility(View.VISIBLE);
				img_portrait_frame.setVisibility(View.VISIBLE);
				img_portrait_shadow.setVisibility(View.VISIBLE);
				img_upload = img_portrait_add;
				
				if(selectedImagePath!=null){
					
					if(isCapture) {
						img_to_edit = LoadImage.decodeSampledBitmapFromFile(selectedImagePath, img_upload.getWidth(), img_upload.getHeight());
						img_upload.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_background));
						height = img_to_edit.getHeight();
						width = img_to_edit.getWidth();
						img_upload.removeAllViews();
						view = new SandboxView(getApplicationContext(), img_to_edit);
						img_upload.addView(view);
					} else {
						img_to_edit = LoadImage.decodeSampledBitmapFromFile(selectedImagePath, img_upload.getWidth(), img_upload.getHeight());
						img_upload.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_background));
						height = img_to_edit.getHeight();
						width = img_to_edit.getWidth();
						img_upload.removeAllViews();
						view = new SandboxView(getApplicationContext(), img_to_edit);
						img_upload.addView(view);
					}
		    	} else if(flagFilter == 1) {
		    		if(isCapture) {
			    		img_to_edit = photoactivity.filterbitmap;
			    		img_to_edit = Bitmap.createScaledBitmap(img_to_edit, width, height, true);
			    		
						img_upload.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_background));
						height = img_to_edit.getHeight();
						width = img_to_edit.getWidth();

						img_upload.removeAllViews();
						
						view = new SandboxView(getApplicationContext(), img_to_edit);
						img_upload.addView(view);
		    		} else {
			    		img_to_edit = photoactivity.filterbitmap;
			    		img_to_edit = Bitmap.createScaledBitmap(img_to_edit, width, height, true);
			    		
						img_upload.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_background));
						height = img_to_edit.getHeight();
						width = img_to_edit.getWidth();

						img_upload.removeAllViews();
						
						view = new SandboxView(getApplicationContext(), img_to_edit);
						img_upload.addView(view);
		    		}
		    			
		    	} else {
		    		SharedPreferences prefs = getSharedPreferences("fb_details", MODE_PRIVATE);
					String imageLink = prefs.getString("bigImage", "");
					if(!imageLink.equals("")) {
						loadBitmap(imageLink);
					}
		    	}
				
			}
		});
				
		 // Saves what the frame shows as a JPEG in the app's internal files directory, then starts
		 // Activity_Message with a JPEG copy as the "byteArray" extra.
		 image.setOnClickListener(new OnClickListener() {

	            @Override
	            public void onClick(View arg0) {
	            	// Captures the container, not img_to_edit, so whatever is drawn in the frame
	            	// is what gets saved and sent.
	            	bitmap = SaveImage.getBitmapFromView(img_upload);
					
					// The "MMdd_HHmmss" pattern gives 11 characters, so "IMG" plus the stamp is 14
					// characters and substring(0, 14) keeps the whole name. Two saves within the
					// same second get the same name, and the later one overwrites the file.
					String timeStamp = new SimpleDateFormat("MMdd_HHmmss").format(new Date());
					String imageFileName = "IMG" + timeStamp;
					imageFileName = imageFileName.substring(0, 14);
											
					persistImage(bitmap, imageFileName);
					
					// Must come after persistImage, which is what assigns imageFile.
					imgSourceFile = imageFile;
						
	                Intent i = new Intent(SingleTemplateActivity.this, Activity_Message.class);
	                
	                ByteArrayOutputStream bs = new ByteArrayOutputStream();
	                // JPEG keeps the bytes small enough to travel to Activity_Message as the
	                // "byteArray" extra.
	                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bs);
	                
	                // Blanks "full_address" in addr_pref each time a card is sent on.
	                SharedPreferences addr_pref = getSharedPreferences("addr_pref", MODE_PRIVATE);
					SharedPreferences.Editor editor = addr_pref.edit();
					editor.putString("full_address", "");
					editor.commit();
	                
	                i.putExtra("byteArray", bs.toByteArray());
	                Log.e("TAG","Calling Activity_Message");
	                startActivity(i);
	                
	            }
	        });
		
		// Tapping either frame container or the change button opens the same source chooser.
		img_landscape_add.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				loadImageAlert();
				
				
			}
		});
		
		img_portrait_add.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				loadImageAlert();
				
			}
		});
		
		btn_change.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				loadImageAlert();
			}
		});
		
		// Opens photoactivity, whose filterFlag and filterbitmap statics are read back by onCreate
		// and the toggles.
		btn_effects.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(SingleTemplateActivity.this, photoactivity.class));
			}
		});
	}
	
	/**
	 * Shows a chooser with four sources. Gallery and camera dismiss it and come back through
	 * onActivityResult. The other two buttons start ActivityFacebook or ActivityInstagram and
	 * leave the dialog open.
	 */
	public void loadImageAlert() {
		
		View layout = LayoutInflater.from(this).inflate(R.layout.dialog_upload_choice, null);
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setView(layout);
		isShowingPopup = true;
		
		ImageView btnGallery = (ImageView) layout.findViewById(R.id.btnGallery);
		ImageView btnCamera = (ImageView) layout.findViewById(R.id.btnCamera);
		ImageView btnFacebook = (ImageView) layout.findViewById(R.id.btnFacebook);
		ImageView btnInstagram = (ImageView) layout.findViewById(R.id.btnInstagram);
		
		
		btnGallery.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				loadFromGallery();
				alertDialog.dismiss();
			}
		});
		
		btnCamera.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				loadFromCamera();
				alertDialog.dismiss();
			}
		});
		
		btnFacebook.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(SingleTemplateActivity.this, ActivityFacebook.class);
				startActivity(i);
				
			}
		});
		
		btnInstagram.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(SingleTemplateActivity.this, ActivityInstagram.class);
				startActivity(i);
				
			}
		});
		
		// Stored in the field before show(), so the button listeners, which run later, can dismiss
		// it.
		alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	
	/**
	 * Writes the bitmap as a quality-100 JPEG to name + ".jpg" in the files directory. imageFile
	 * is assigned before the write is tried.
	 */
	private void persistImage(Bitmap bitmap, String name) {
		File filesDir = context.getFilesDir();
		imageFile = new File(filesDir, name + ".jpg");

		OutputStream os;
		try {
			os = new FileOutputStream(imageFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
			os.flush();
			os.close();
		} catch (Exception e) {
			
			
		}
	}
	
    /**
     * The picked image comes back to onActivityResult with request code RESULT_LOAD_IMG.
     */
    public void loadFromGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,  MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(galleryIntent, RESULT_LOAD_IMG);
    }
    
    /**
     * The result comes back with CAMERA_REQUEST, and onActivityResult finds the photo through a
     * media store query, not through the returned Intent.
     */
    public void loadFromCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The photo goes into a new media store row, the newest, which onActivityResult reads.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues()));
        startActivityForResult(cameraIntent, CAMERA_REQUEST); 
    }

    /**
     * Turns a camera or gallery result into a file path, decodes it at the size of the current
     * container and shows it in a new SandboxView. The path is also stored as "MainImagepath" in
     * "My-Pref". isCapture records which source came last, for the toggles.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a photo taken or picked is handled: a gallery result carries an Intent, the camera,
        // given its output, need not. Otherwise the current image stays as it is.
        if(resultCode == RESULT_OK && (data != null || requestCode == CAMERA_REQUEST)){
            if (requestCode == CAMERA_REQUEST) {
            	// Set before the path lookup, so a camera result marks the camera as the last
            	// source even when no path is found.
            	isCapture = true;
            	// Takes the path of the most recently added image in the media store
            	Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
            			new String[]{ MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.ImageColumns.ORIENTATION }, 
            			MediaStore.Images.Media.DATE_ADDED, null, MediaStore.Images.Media.DATE_ADDED + " ASC");

            	if (cursor != null) {
            		if (cursor.moveToFirst()) {
            			// Rows come in ascending DATE_ADDED order and each one overwrites
            			// selectedImagePath, so the value left is from the last row, the newest
            			// added.
            			do{
            				Uri uri = Uri.parse(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
            				selectedImagePath = uri.toString();
            			}
            			while (cursor.moveToNext());
            		}
            		cursor.close();
            	}
            	// When the cursor is null or empty, selectedImagePath keeps its earlier value; without
            	// one the current image stays.
            	if (selectedImagePath == null) {
            		return;
            	}
            	// img_upload is the container the toggles selected last, and its current size is
            	// the decode target.
            	img_to_edit = LoadImage.decodeSampledBitmapFromFile(selectedImagePath, img_upload.getWidth(), img_upload.getHeight());
            	img_upload.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_background));
          	
  				// Recorded so the filtered-bitmap branches of the toggles can scale to the same
  				// size.
  				height = img_to_edit.getHeight();
  				width = img_to_edit.getWidth();
  				img_upload.removeAllViews();
  				
  				view = new SandboxView(this, img_to_edit);
  				SharedPreferences imagePref = getSharedPreferences("My-Pref", MODE_PRIVATE);
  				SharedPreferences.Editor editor = imagePref.edit();
  				editor.putString("MainImagepath", selectedImagePath);
  				editor.commit();
  				
  				img_upload.addView(view);
            }
            
            
            else if (requestCode==RESULT_LOAD_IMG){
            	// Set before the URI is checked, so even a pick that yields no path switches the
            	// landscape toggle to preferring a stored link.
            	isCapture = false;
            	
                // A picked image arrives as a content URI. The DATA column of its row holds the
                // file path that is passed to LoadImage.
                Uri selectedImageUri = data.getData();
                	
                if(selectedImageUri!=null) {
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    Cursor cursor = getContentResolver().query(selectedImageUri,
                                                               filePathColumn, null, null, null);
                    // A provider may give no cursor, or no file path for a cloud item: the current
                    // image stays then.
                    if (cursor == null) {
                        return;
                    }
                    // Only the first row is read.
                    cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String path = cursor.getString(columnIndex);
                    cursor.close();
                    if (path == null) {
                        return;
                    }
                    selectedImagePath = path;

                    img_to_edit = LoadImage.decodeSampledBitmapFromFile(selectedImagePath, img_upload.getWidth(), img_upload.getHeight());
                    img_upload.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_background));
                    
                    SharedPreferences imagePref = getSharedPreferences("My-Pref", MODE_PRIVATE);
                    SharedPreferences.Editor editor = imagePref.edit();
                    editor.putString("MainImagepath", selectedImagePath);
                    editor.commit();
                    
                    height = img_to_edit.getHeight();
    				width = img_to_edit.getWidth();
    				img_upload.removeAllViews();
    				
    				view = new SandboxView(this, img_to_edit);
    				img_upload.addView(view);
                }
            }
            
        }
    }
    
    /**
     * Loads the URL through Picasso into the single Target kept in loadtarget. The field holds a
     * strong reference, because Picasso keeps targets only weakly and an unreferenced one could be
     * collected before its callback. Reusing the same target also makes a newer load replace one
     * that is still pending.
     */
    public void loadBitmap(String url) {
		if (loadtarget == null) loadtarget = new Target() {
			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {
			}
			
			// Fills whichever container img_upload points at when the load finishes, not when it
			// started. It leaves img_to_edit, width and height unchanged.
			@Override
			public void onBitmapLoaded(Bitmap bitmap, LoadedFrom arg1) {
				
				img_upload.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_background));
				img_upload.removeAllViews();
				view = new SandboxView(getApplicationContext(), bitmap);
				img_upload.addView(view);
			}
		
			// A failed load leaves the current image in place.
			@Override
			public void onBitmapFailed(Drawable placeHolderDrawable) {				
			}
		};
		Picasso.with(this)
		.load(url)
		.into(loadtarget);
    }

	/**
	 * Adds no items, so the options menu stays empty.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed here; any other item goes to the default handling.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Returns the DATA column of the first row for a content URI, the file path behind it.
	 */
	public String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        String path = cursor.getString(idx);
        cursor.close();
        return path;
    }
    
    /**
     * Closes this screen and resets photoactivity.filterFlag, so a later onCreate does not take
     * the filtered bitmap again. It then starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP, which
     * clears the activities above an existing MainActivity in the task instead of stacking another
     * one.
     */
    @Override
	public void onBackPressed() {
    		super.onBackPressed();
    		finish();
    		
    		photoactivity.filterFlag = 0;
    		
    		Intent i = new Intent(SingleTemplateActivity.this, MainActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
    }
}

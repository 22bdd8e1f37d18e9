/*
 * Builds a card from two photos. Tapping a slot records it in img_pos and opens a chooser. The
 * gallery or camera result comes back to onActivityResult, which decodes the photo at that slot's
 * size and shows it in a SandboxView. The next icon in the action bar renders the whole frame to a
 * bitmap, writes it to a file through SaveImage, and hands both to SingleTemplateActivity's static
 * fields before opening Activity_Message with a JPEG copy. The three frame tiles only change which
 * of three selection labels is visible.
 */
package com.zensatia.snapcard.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zensatia.snapcard.Facebook.ActivityFacebook;
import com.zensatia.snapcard.Instagram.ActivityInstagram;
import com.zensatia.snapcard.R;
import com.zensatia.snapcard.util.SandboxView;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class DoubleTemplateActivity extends Activity {


    LinearLayout upload_img1, upload_img2;
    TextView select1, select2, select3, btn_change, btn_effects;
    View full_img_frame;
    View view;
    /**
     * Slot that the next photo result fills: 1 or 2 once a slot is tapped, 0 before that. The
     * switches have no case 0, so a result that arrives while it is 0 changes nothing.
     */
    int img_pos = 0;
    AlertDialog alertDialog;
    /**
     * Request code for a gallery pick; onActivityResult tells it apart from CAMERA_REQUEST (1888)
     * by this value.
     */
    private static int RESULT_LOAD_IMG = 0;
    private static final int CAMERA_REQUEST = 1888;
    String selectedImagePath;
    public static final int CAPTURE_NEW_PICTURE = 1;
    public static final int SELECT_PICTURE = 11;
    /**
     * Latest rendering of full_img_frame, refreshed on each tap of the next icon.
     */
    Bitmap bitmap;
    /**
     * Decoded photo for each slot, kept with the SandboxView that shows it.
     */
    Bitmap img1_to_edit, img2_to_edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_double_template);

        //Action bar next button code
        ActionBar actionBar = getActionBar();
        // DISPLAY_SHOW_CUSTOM is what lets the view set by setCustomView appear; the title stays
        // visible beside it.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE);

        final ImageView imageView = new ImageView(actionBar.getThemedContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setImageResource(R.drawable.next);
        final ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // The margin is in pixels, so the gap from the right edge changes with screen density.
        layoutParams.rightMargin = 40;
        imageView.setLayoutParams(layoutParams);
        actionBar.setCustomView(imageView);

        //Actionbar code ends here

        full_img_frame = findViewById(R.id.double_full_img_frame);
        upload_img1 = (LinearLayout) findViewById(R.id.double_upload_img1);
        upload_img2 = (LinearLayout) findViewById(R.id.double_upload_img2);
        select1 = (TextView) findViewById(R.id.textSelectFrame1);
        select2 = (TextView) findViewById(R.id.textSelectFrame2);
        select3 = (TextView) findViewById(R.id.textSelectFrame3);

        FrameLayout frame1 = (FrameLayout) findViewById(R.id.frame1);
        FrameLayout frame2 = (FrameLayout) findViewById(R.id.frame2);
        FrameLayout frame3 = (FrameLayout) findViewById(R.id.frame3);
        btn_change = (TextView) findViewById(R.id.double_btn_change);
        btn_effects = (TextView) findViewById(R.id.double_btn_effects);

        // This button does not set img_pos, so the photo goes to the slot last tapped, or nowhere
        // if no slot was tapped yet.
        btn_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadImageAlert();
            }
        });
        frame1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exactly one of the three labels is visible after any tile tap. The tiles change
                // no other state here.
                select1.setVisibility(View.VISIBLE);
                select2.setVisibility(View.INVISIBLE);
                select3.setVisibility(View.INVISIBLE);

            }
        });

        frame2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select1.setVisibility(View.INVISIBLE);
                select2.setVisibility(View.VISIBLE);
                select3.setVisibility(View.INVISIBLE);
            }
        });

        frame3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select1.setVisibility(View.INVISIBLE);
                select2.setVisibility(View.INVISIBLE);
                select3.setVisibility(View.VISIBLE);

            }
        });


        upload_img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // img_pos has to be set before the chooser opens, because onActivityResult reads
                // it only when the photo comes back.
                img_pos = 1;
                loadImageAlert();
            }
        });

        upload_img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_pos = 2;
                loadImageAlert();
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //saving frame picture in bitmap and showing it into new activity
                bitmap = SaveImage.getBitmapFromView(full_img_frame);

                //saving frame picture in phone gallery
                File file = SaveImage.saveBitMap(DoubleTemplateActivity.this, full_img_frame);
                // The preview shows, and the upload sends, this card as it does a one-photo card.
                SingleTemplateActivity.bitmap = bitmap;
                SingleTemplateActivity.imgSourceFile = file;
                // A null file only gets a log line: the card still goes to Activity_Message with
                // imgSourceFile left null.
                if (file != null) {
                    Log.e("TAG", "Drawing saved to the gallery!");
                }
                else {
                    Log.e("TAG", "Oops! Image could not be saved.");
                }

                //end saving in gallery

                Intent i = new Intent(DoubleTemplateActivity.this, Activity_Message.class);
                ByteArrayOutputStream bs = new ByteArrayOutputStream();
                // JPEG keeps the image small enough to travel in the intent under the key
                // "byteArray", and Activity_Message must read that same key.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bs);
                i.putExtra("byteArray", bs.toByteArray());
                Log.e("TAG", "Calling ShowImageActivity");
                // If the save failed, the screen still opens; only the bytes in the intent and the
                // static bitmap carry the image.
                startActivity(i);

            }
        });


    }

    /**
     * The dialog is kept in the alertDialog field so the click listeners, built before the dialog
     * exists, can dismiss it. They read the field when clicked, after create() has set it. Each
     * call builds a new dialog and replaces the field. The Facebook and Instagram buttons start
     * their screens without a result and leave the dialog open.
     */
    public void loadImageAlert() {

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_upload_choice, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(view);

        ImageView btnGallery = (ImageView) view.findViewById(R.id.btnGallery);
        ImageView btnCamera = (ImageView) view.findViewById(R.id.btnCamera);
        ImageView btnFacebook = (ImageView) view.findViewById(R.id.btnFacebook);
        ImageView btnInstagram = (ImageView) view.findViewById(R.id.btnInstagram);

        btnGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFromGallery();
                alertDialog.dismiss();
            }
        });

        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFromCamera();
                alertDialog.dismiss();
            }
        });

        btnFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DoubleTemplateActivity.this, ActivityFacebook.class));
            }
        });

        btnInstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DoubleTemplateActivity.this, ActivityInstagram.class));
            }
        });

        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * The pick result comes back with request code 0 and a content URI in the returned intent's
     * data.
     */
    public void loadFromGallery() {
        // Create intent to Open Image applications like Gallery, Google Photos
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Start the Intent
        startActivityForResult(galleryIntent, RESULT_LOAD_IMG);
    }

    public void loadFromCamera() {
        // The authority is the package name plus ".fileprovider", and it has to match the provider
        // declared for the app, or getUriForFile throws.
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes its photo into image.jpg, which onActivityResult reads.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this,
                getPackageName() + ".fileprovider",
                new File(Environment.getExternalStorageDirectory() + File.separator + "image.jpg")));
        startActivityForResult(cameraIntent, CAMERA_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a photo taken or picked is handled: a gallery result carries an intent, the camera,
        // given its output, need not.
        if (resultCode == RESULT_OK && (data != null || requestCode == CAMERA_REQUEST)) {

            // The camera returns no URI, so the photo is read back from the same fixed image.jpg
            // path that loadFromCamera passed in.
            if (requestCode == CAMERA_REQUEST) {
                File camera_file = new File(Environment.getExternalStorageDirectory()
                        + File.separator + "image.jpg");
                selectedImagePath = camera_file.getAbsolutePath();

                // Both request branches run the same steps for a slot; only the way the path is
                // found differs.
                switch (img_pos) {

                    case 1:
                        // Sampling uses the slot's current width and height, so the slot must
                        // already be laid out. A 0 size would give the decoder no target.
                        img1_to_edit = LoadImage.decodeSampledBitmapFromFile(selectedImagePath, upload_img1.getWidth(), upload_img1.getHeight());
                        upload_img1.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_background));
                        // Clearing the slot first drops its placeholder or an earlier SandboxView,
                        // so each slot holds one view.
                        upload_img1.removeAllViews();
                        // The view field always points to the SandboxView added last, whichever
                        // slot it went into.
                        view = new SandboxView(getApplicationContext(), img1_to_edit);
                        upload_img1.addView(view);
                        break;
                    case 2:
                        img2_to_edit = LoadImage.decodeSampledBitmapFromFile(selectedImagePath, upload_img2.getWidth(), upload_img2.getHeight());
                        upload_img2.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_background));
                        upload_img2.removeAllViews();
                        view = new SandboxView(getApplicationContext(), img2_to_edit);
                        upload_img2.addView(view);
                        break;

                }
            } else if (requestCode == RESULT_LOAD_IMG) {
                // The returned URI is a content URI; LoadImage.getPath turns it into a file path
                // for the decoder.
                Uri selectedImageUri = data.getData();

                selectedImagePath = LoadImage.getPath(selectedImageUri, this);
                // A cloud item may have no file path: the slot stays as it is then.
                if (selectedImagePath == null) {
                    return;
                }
                Log.e("--Image from gallery:--", "" + selectedImagePath);

                System.out.println("Image Path : " + selectedImagePath);
                switch (img_pos) {
                    case 1:
                        img1_to_edit = LoadImage.decodeSampledBitmapFromFile(selectedImagePath, upload_img1.getWidth(), upload_img1.getHeight());
                        upload_img1.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_background));
                        upload_img1.removeAllViews();
                        view = new SandboxView(getApplicationContext(), img1_to_edit);
                        upload_img1.addView(view);
                        break;
                    case 2:
                        img2_to_edit = LoadImage.decodeSampledBitmapFromFile(selectedImagePath, upload_img2.getWidth(), upload_img2.getHeight());
                        upload_img2.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_background));
                        upload_img2.removeAllViews();
                        view = new SandboxView(getApplicationContext(), img2_to_edit);
                        upload_img2.addView(view);
                        break;

                }
            }

        }
    }
}

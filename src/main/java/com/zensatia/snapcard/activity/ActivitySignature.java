/*
 * Captures a finger-drawn signature and passes it on as PNG bytes. SignaturePad adds touch points
 * to one Path and redraws it on each event. Save renders the pad to a bitmap through SaveImage,
 * compresses it to PNG once, and writes those bytes to signature.png in the app's files directory.
 * The same bytes then go to Activity_Message as an extra, and this screen finishes.
 */
package com.zensatia.snapcard.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.zensatia.snapcard.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Signature pad. Save writes the signature as a PNG, kept in signSourceFile for the upload, and
 * reopens Activity_Message with its bytes as "signByteArray".
 */
public class ActivitySignature extends Activity {

    /**
     * Static, so it outlives this activity; it is set only after a successful write and otherwise
     * keeps whatever an earlier save left.
     */
    public static File signSourceFile;
    SignaturePad pad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);

        pad = new SignaturePad(this);
        ((FrameLayout) findViewById(R.id.sign_pad)).addView(pad);

        findViewById(R.id.sign_btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ByteArrayOutputStream bs = new ByteArrayOutputStream();
                // Renders the pad at its current laid-out size; the quality 100 has no effect on
                // lossless PNG.
                SaveImage.getBitmapFromView(pad).compress(Bitmap.CompressFormat.PNG, 100, bs);
                File file = new File(getFilesDir(), "signature.png");
                try {
                    FileOutputStream fos = new FileOutputStream(file);
                    fos.write(bs.toByteArray());
                    fos.close();
                    signSourceFile = file;
                } catch (IOException e) {
                    Log.e("TAG", "Signature could not be saved", e);
                }
                // Runs even when the file write failed, so the next screen still gets the
                // signature bytes.
                Intent i = new Intent(ActivitySignature.this, Activity_Message.class);
                i.putExtra("signByteArray", bs.toByteArray());
                startActivity(i);
                finish();
            }
        });
    }

    /**
     * Draws the finger's strokes in black on white.
     */
    static class SignaturePad extends View {
        final Path path = new Path();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        SignaturePad(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6f);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Each ACTION_DOWN starts a new stroke in the same path, so earlier strokes stay;
            // other actions, such as ACTION_UP, add no point but still redraw.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                path.lineTo(event.getX(), event.getY());
            }
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }
    }
}

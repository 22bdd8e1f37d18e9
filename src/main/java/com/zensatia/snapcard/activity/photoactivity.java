/*
 * Applies one of three colour-matrix effects to the photo SingleTemplateActivity left in
 * img_to_edit. With no photo there, onCreate shows a toast and leaves at once. Otherwise it
 * previews the photo, builds the grayscale, sepia and invert matrices, and binds each to its
 * button. A tap draws the source through that matrix into a new bitmap, stores it statically, sets
 * filterFlag and returns to the template screen.
 */
package com.zensatia.snapcard.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zensatia.snapcard.R;
import com.zensatia.snapcard.library.Toaster;

/**
 * Effects for the one-photo card's photo. A picked effect leaves the filtered photo in
 * filterbitmap, sets filterFlag to 1 and reopens SingleTemplateActivity, which shows it.
 */
public class photoactivity extends Activity {

    public static int filterFlag = 0;
    public static Bitmap filterbitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bitmap source = SingleTemplateActivity.img_to_edit;
        if (source == null) {
            Toaster.make(this, "Choose a photo first");
            finish();
            return;
        }
        setContentView(R.layout.activity_photo);
        ((ImageView) findViewById(R.id.photo_preview)).setImageBitmap(source);

        ColorMatrix grayscale = new ColorMatrix();
        grayscale.setSaturation(0);
        ColorMatrix sepia = new ColorMatrix();
        // Sepia is grayscale followed by a warm tint: preConcat makes the desaturation apply
        // before the scale, so a gray of 100 becomes 100, 95, 82.
        sepia.setScale(1f, 0.95f, 0.82f, 1f);
        sepia.preConcat(grayscale);
        // Maps each colour channel c to 255 minus c and keeps alpha, so a red of 200 becomes 55.
        ColorMatrix invert = new ColorMatrix(new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0});

        effectButton(R.id.photo_btn_grayscale, source, grayscale);
        effectButton(R.id.photo_btn_sepia, source, sepia);
        effectButton(R.id.photo_btn_invert, source, invert);
    }

    void effectButton(int id, final Bitmap source, final ColorMatrix matrix) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterbitmap = applyEffect(source, matrix);
                filterFlag = 1;
                Intent i = new Intent(photoactivity.this, SingleTemplateActivity.class);
                // When the template screen is already in the task, CLEAR_TOP returns to it instead
                // of stacking a new one on top.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });
    }

    static Bitmap applyEffect(Bitmap source, ColorMatrix matrix) {
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(out).drawBitmap(source, 0, 0, paint);
        return out;
    }
}

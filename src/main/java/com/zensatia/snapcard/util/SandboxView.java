/*
 * Draws one bitmap through a Matrix that touch keeps changing. onSizeChanged resets the matrix to
 * fit the whole bitmap, centred, into the view, so each size change drops the user's moves.
 * onTouchEvent tracks the last finger position and the last two-finger distance. One-finger moves
 * translate by each step, and two-finger moves scale about the fingers' midpoint.
 */
package com.zensatia.snapcard.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a photo in a template's slot, fitted to it at first. One finger moves the photo, two
 * fingers scale it.
 */
public class SandboxView extends View {

    final Bitmap bitmap;
    final Matrix matrix = new Matrix();
    float lastX, lastY, lastDistance;

    public SandboxView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Example: a 400x300 photo in a 200x200 slot scales by 0.5 to 200x150 and sits 25 pixels
        // down.
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastDistance = distance(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the finger left on the screen moves the photo from where it is now
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stays);
                lastY = event.getY(stays);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float d = distance(event);
                    // lastDistance is 0 until a second finger has come down, and dividing by it
                    // would give an infinite scale.
                    if (lastDistance > 0) {
                        // A spread from 100 to 120 pixels gives 1.2, applied on top of the current
                        // matrix, so successive steps multiply.
                        float scale = d / lastDistance;
                        matrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2,
                                (event.getY(0) + event.getY(1)) / 2);
                    }
                    lastDistance = d;
                } else {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                break;
        }
        return true;
    }

    static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, null);
    }
}

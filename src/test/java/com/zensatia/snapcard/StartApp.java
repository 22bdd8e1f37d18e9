package com.zensatia.snapcard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zensatia.snapcard.activity.MainActivity;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start: the launcher activity under Robolectric, with the stub server on a free
 * loopback port and the service settings pointed at it. Prints what the home screen shows and
 * saves it as target/home.png. Not part of the test run.
 */
public class StartApp extends AppTest {

    @Test
    public void showHomeScreen() throws Exception {
        System.out.println("Stub server at " + server.baseUrl());
        MainActivity main = AppTest.start();
        settle();
        View screen = main.getWindow().getDecorView();
        System.out.println("Home screen of " + main.getClass().getSimpleName() + ":");
        print(screen);
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

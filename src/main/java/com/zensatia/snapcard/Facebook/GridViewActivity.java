/*
 * Shows stored photo URLs in a grid and opens the one-photo card with the tapped one. onCreate
 * builds an adapter over the shared urls list, wires the tap handler, and calls loadPhotos last;
 * subclasses can override loadPhotos to fill urls another way. The base loadPhotos opens the
 * "vvvv1" prefs, registers photosStored so that each later change to that file reruns showPhotos,
 * and fills the list once straight away. showPhotos rebuilds urls from scratch each time and then
 * refreshes the adapter. onDestroy unregisters the listener only when loadPhotos has set
 * photoPrefs.
 */
package com.zensatia.snapcard.Facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.zensatia.snapcard.R;
import com.zensatia.snapcard.activity.SingleTemplateActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The photos of the album MyActivity picked, in a grid. They are listed as MyActivity stores them:
 * "counter" in "xx" and their URLs under "pin0", "pin1", ... in "vvvv1". Tapping one hands it to
 * SingleTemplateActivity as "bigImage" in "fb_details".
 */
public class GridViewActivity extends Activity {

    /**
     * Shared with subclasses, and the adapter reads it on every call, so each change to it is
     * followed by notifyDataSetChanged on the main thread.
     */
    protected final ArrayList<String> urls = new ArrayList<String>();
    protected BaseAdapter adapter;
    SharedPreferences photoPrefs;
    // Kept in a field: SharedPreferences holds its listeners weakly.
    final SharedPreferences.OnSharedPreferenceChangeListener photosStored =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                    showPhotos();
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grid_layout);

        GridView grid = (GridView) findViewById(R.id.grid_view);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public Object getItem(int position) {
                return urls.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled view when the grid offers one; each cell fills its column's
                // width, is 200 pixels high, and crops the photo to fill it.
                ImageView image = convertView == null ? new ImageView(GridViewActivity.this) : (ImageView) convertView;
                image.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Picasso.with(GridViewActivity.this).load(urls.get(position)).into(image);
                return image;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // commit writes synchronously, so the key is stored before the next screen starts.
                getSharedPreferences("fb_details", Context.MODE_PRIVATE).edit()
                        .putString("bigImage", urls.get(position)).commit();
                startActivity(new Intent(GridViewActivity.this, SingleTemplateActivity.class));
            }
        });
        // Comes after the adapter is built, because showPhotos and the subclass's loading both
        // call notifyDataSetChanged on it.
        loadPhotos();
    }

    /**
     * Lists the photos stored so far and again as each photo's URL arrives.
     */
    protected void loadPhotos() {
        photoPrefs = getSharedPreferences("vvvv1", Context.MODE_APPEND);
        photoPrefs.registerOnSharedPreferenceChangeListener(photosStored);
        showPhotos();
    }

    void showPhotos() {
        int counter = getSharedPreferences("xx", Context.MODE_APPEND).getInt("counter", 0);
        // Empty or absent URLs are skipped: with counter 3 and only pin0 and pin2 stored, the grid
        // shows two photos, and a counter of 0 leaves it empty.
        urls.clear();
        for (int k = 0; k < counter; k++) {
            String url = photoPrefs.getString("pin" + k, "");
            if (!url.equals("")) {
                urls.add(url);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // photoPrefs is null when a subclass overrides loadPhotos without setting it, as
        // ActivityInstagram does.
        if (photoPrefs != null) {
            photoPrefs.unregisterOnSharedPreferenceChangeListener(photosStored);
        }
    }
}

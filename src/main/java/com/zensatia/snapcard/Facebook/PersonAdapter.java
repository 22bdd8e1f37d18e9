/*
 * Binds each album row: it inflates person_row only when no recycled row is given, then sets the
 * name and has Picasso load the cover URL into the row's image. The description is not shown.
 */
package com.zensatia.snapcard.Facebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensatia.snapcard.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * MyActivity's album rows: the album's name and its cover, loaded with Picasso.
 */
public class PersonAdapter extends ArrayAdapter<Person> {

    public PersonAdapter(Context context, ArrayList<Person> persons) {
        // The resource id is 0 because getView inflates its own layout instead of using the
        // adapter's default one.
        super(context, 0, persons);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.person_row, parent, false);
        }
        Person person = getItem(position);
        ((TextView) convertView.findViewById(R.id.person_name)).setText(person.name);
        Picasso.with(getContext()).load(person.url).into((ImageView) convertView.findViewById(R.id.person_cover));
        return convertView;
    }
}

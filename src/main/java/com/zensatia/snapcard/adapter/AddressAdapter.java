/*
 * Feeds a list view from a list of Address objects, one row per address showing its name and city.
 * The list is held by reference, so the row count follows whatever the caller's list holds when
 * the view asks.
 */
package com.zensatia.snapcard.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zensatia.snapcard.R;
import com.zensatia.snapcard.model.Address;

import java.util.List;

public class AddressAdapter extends BaseAdapter {
    Activity context;
    List<Address> listAddress;

    public AddressAdapter(Activity context, List<Address> listAddress) {
        this.context = context;
        this.listAddress = listAddress;
    }

    @Override
    public int getCount() {
        return listAddress.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh address_list_row and ignores convertView, so every visible
        // row builds its own view; position must lie within the list or get throws.
        Address address = listAddress.get(position);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.address_list_row, null);
        TextView itemName = (TextView) rowView.findViewById(R.id.textName);
        TextView cityName = (TextView) rowView.findViewById(R.id.textCity);

        itemName.setText(address.getName());
        cityName.setText(address.getCity());

        return rowView;
    }
}

/*
 * Inflates the home layout and wires its two buttons: one starts SingleTemplateActivity and the
 * other DoubleTemplateActivity, each through the hosting activity. The fragment only launches the
 * chosen template screen and gets nothing back.
 */
package com.zensatia.snapcard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zensatia.snapcard.R;

/**
 * Home screen with the two card choices: the one-photo and the two-photo template.
 */
public class HomeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        rootView.findViewById(R.id.home_btn_single).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host activity serves as the intent's context and starts the screen.
                startActivity(new Intent(getActivity(), SingleTemplateActivity.class));
            }
        });
        rootView.findViewById(R.id.home_btn_double).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), DoubleTemplateActivity.class));
            }
        });
        return rootView;
    }
}

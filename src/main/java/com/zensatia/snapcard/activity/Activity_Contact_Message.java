/*
 * Builds its only view in code, a FrameLayout given the container_body id, and adds
 * FeedbackFragment to it on first creation.
 */
package com.zensatia.snapcard.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.zensatia.snapcard.R;

/**
 * The contact form: hosts FeedbackFragment, which sends the message to the server.
 */
public class Activity_Contact_Message extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.container_body);
        setContentView(container);
        // After a recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container_body, new FeedbackFragment()).commit();
        }
    }
}

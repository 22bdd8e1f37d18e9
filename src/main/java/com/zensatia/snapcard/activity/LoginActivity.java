package com.zensatia.snapcard.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zensatia.snapcard.Facebook.ActivityFacebook;
import com.zensatia.snapcard.R;

/**
 * Login screen. Its Facebook button marks the login as coming from here, so ActivityFacebook
 * stores the login flag and lands on MainActivity.
 */
public class LoginActivity extends Activity {

    public static boolean isFacebook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        findViewById(R.id.login_btn_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFacebook = true;
                getSharedPreferences("MY_PREFERENCE", Context.MODE_PRIVATE).edit()
                        .putBoolean("isFacebook", true).commit();
                finish();
                startActivity(new Intent(LoginActivity.this, ActivityFacebook.class));
            }
        });
    }
}

package com.zensatia.snapcard.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zensatia.snapcard.R;

/**
 * The card's address screen. It keeps itself in address_act, so that Activity_SelectAddress can
 * close it together with itself once an address is picked.
 */
public class Activity_Address extends Activity {

    public static Activity address_act;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        address_act = this;

        findViewById(R.id.address_btn_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Activity_Address.this, Activity_SelectAddress.class));
            }
        });
    }
}

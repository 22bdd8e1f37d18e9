/*
 * Fills the screen with a WebView created in code and loads the "payment" path under the
 * configured server base URL; no page callbacks are set.
 */
package com.zensatia.snapcard.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.zensatia.snapcard.util.AppConstants;

/**
 * Shows the payment gateway's page from the app's server.
 */
public class PayMentGateWay extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(AppConstants.BASE_URL + "payment");
    }
}

/*
 * Opens a WebView with JavaScript enabled and loads the URL from the intent's "url" extra. A plain
 * WebViewClient is set, so links followed from the page load in this view instead of being handed
 * to another app.
 */
package com.obvania.efunfunpaysdk;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web pay screen: shows the page at the "url" extra (a built pay URL or an ad's adv_url) and keeps
 * its links inside the screen. Back leaves it.
 */
public class VelritoWebPayActivity extends VelritoBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}

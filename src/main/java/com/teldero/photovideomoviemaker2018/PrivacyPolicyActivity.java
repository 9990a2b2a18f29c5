/*
 * Shows the privacy policy page, whose address comes from the privacy_link string resource, in a
 * WebView, and returns to MainActivity on back.
 */
package com.teldero.photovideomoviemaker2018;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

public class PrivacyPolicyActivity extends AppCompatActivity {
    WebView webView;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        context = this;
        webView = findViewById(R.id.privacy_webview);
        // Without a WebViewClient, link navigation would be handed to another app; with it, pages
        // open inside this view.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getString(R.string.privacy_link));
    }

    public void back(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(context, MainActivity.class));
    }
}

/*
 * Opens the live TV page by loading the "value" extra into the layout's WebView.
 */
package com.valvovo.IPLLiveLine.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.valvovo.IPLLiveLine.R;

/**
 * Shows the live TV page named by the "value" extra.
 */
public class LiveMatchTv extends AppCompatActivity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_match_tv);
        WebView webView = (WebView) findViewById(R.id.webView);
        // JavaScript is switched on before loadUrl so the first load already runs scripts; the
        // SuppressLint annotation quiets lint's warning about it.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getIntent().getStringExtra("value"));
    }
}

package com.valvovo.IPLLiveLine.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;

import com.valvovo.IPLLiveLine.R;

import unnamed.BaseActivity;

/**
 * Shows the live TV page named by the "value" extra.
 */
public class LiveMatchTv extends BaseActivity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_match_tv);
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getIntent().getStringExtra("value"));
    }
}

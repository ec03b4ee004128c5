/*
 * A WebView subclass that adds only the (Context, AttributeSet) constructor layout inflation
 * calls, passing both straight through.
 */
package com.valvovo.IPLLiveLine;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The live stream's web view, whose full-screen video VideoChromeClient shows.
 */
public class VideoEnabledWebView extends WebView {
    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

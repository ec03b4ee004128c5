/*
 * Stand-in for the ad service's banner view: an ad service is not rebuilt here, so it never loads
 * an ad and shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The Mobile Ads AdView would request and show a banner here.
     */
    public void loadAd(AdRequest request) {
    }
}

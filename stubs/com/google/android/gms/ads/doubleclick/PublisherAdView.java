// Stand-in for Google Mobile Ads' PublisherAdView: an empty FrameLayout; no ad is ever loaded.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends FrameLayout {
    public PublisherAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSizes(AdSize... sizes) {
    }

    public void loadAd(PublisherAdRequest request) {
    }
}

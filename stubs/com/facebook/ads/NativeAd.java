// Stand-in for Facebook Audience Network's NativeAd: every load reports "No fill"; it has no content.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

public class NativeAd implements Ad {
    private NativeAdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onError(NativeAd.this, new AdError("No fill"));
            }
        });
    }

    public void destroy() {
        listener = null;
    }

    public void unregisterView() {
    }

    public void registerViewForInteraction(View view, MediaView media, AdIconView icon, List<View> clickable) {
    }

    /**
     * These getters return null or false in this stub, while the real ad returns the loaded ad's
     * texts.
     */
    public String getAdvertiserName() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getSponsoredTranslation() {
        return null;
    }
}

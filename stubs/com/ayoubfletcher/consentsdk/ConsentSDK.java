// Stand-in for ConsentSDK: a plain consent dialog; EEA follows the device locale's country.
package com.ayoubfletcher.consentsdk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

import java.util.Arrays;
import java.util.List;

public class ConsentSDK {
    private static final List<String> EEA = Arrays.asList(("AT BE BG HR CY CZ DK EE FI FR DE GR HU IE IT LV LT"
            + " LU MT NL PL PT RO SK SI ES SE IS LI NO").split(" "));
    private final Builder b;

    private ConsentSDK(Builder b) {
        this.b = b;
    }

    public interface ConsentCallback {
        void onResult(boolean isRequestLocationInEeaOrUnknown);
    }

    public static class Builder {
        public static Dialog dialog;
        private final Context context;
        private String tag = "ConsentSDK", privacyUrl;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addCustomLogTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder addPrivacyPolicy(String url) {
            privacyUrl = url;
            return this;
        }

        /**
         * The publisher ID is dropped in this stub and no server is asked. The real library sends
         * the ID with its consent-status request.
         */
        public Builder addPublisherId(String publisherId) {
            return this;
        }

        public ConsentSDK build() {
            return new ConsentSDK(this);
        }
    }

    public void checkConsent(final ConsentCallback callback) {
        Builder.dialog = new AlertDialog.Builder(b.context)
                .setMessage("Ads use your data. Privacy policy: " + b.privacyUrl)
                .setCancelable(false)
                .setPositiveButton("Agree", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        boolean eea = isUserLocationWithinEea(b.context);
                        Log.d(b.tag, "agreed, EEA: " + eea);
                        callback.onResult(eea);
                    }
                }).create();
        Builder.dialog.show();
    }

    public static boolean isUserLocationWithinEea(Context context) {
        return EEA.contains(context.getResources().getConfiguration().getLocales().get(0).getCountry());
    }

    public static AdRequest getAdRequest(Context context) {
        return new AdRequest();
    }
}

// Stand-in for Google Mobile Ads' AdView: an empty FrameLayout; no ad is ever loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }
}

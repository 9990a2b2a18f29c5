// Stand-in for Facebook Audience Network's AdSize: the banner size constant the app uses.
package com.facebook.ads;

public final class AdSize {
    public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize();
}

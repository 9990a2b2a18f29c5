/*
 * Converts sizes given for a 1080x1920 design into pixels for the current screen, checks and
 * requests the app's three runtime permissions, tests connectivity and lists asset folders.
 * Scaling uses the cached width and height from getheightandwidth when they are set, otherwise the
 * display metrics passed in. Calling getheightandwidth early therefore fixes the screen size used
 * by every later scaling call.
 */
package com.teldero.photovideomoviemaker2018.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.LinkedHashSet;

/**
 * Scales sizes from the 1080x1920 design to the screen, and checks permissions and network.
 * With keepAspect true, heights (and vertical margins) scale by the screen width like widths.
 */
public class Helper {
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
    /**
     * Zero until getheightandwidth runs; w and h fall back to live display metrics while they are
     * zero.
     */
    public static int width, height;

    public static void getheightandwidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;
    }

    /**
     * Multiplies before dividing in integer arithmetic: 40 on a 720-px-wide screen gives
     * 40*720/1080 = 26 (26.67 truncated).
     */
    private static int w(int v, DisplayMetrics dm) {
        return v * (width > 0 ? width : dm.widthPixels) / 1080;
    }

    /**
     * On a 720x1520 screen, 150 gives 100 with keepAspect (scaled by width) and 150*1520/1920 =
     * 118 without.
     */
    private static int h(int v, DisplayMetrics dm, boolean keepAspect) {
        return keepAspect ? w(v, dm) : v * (height > 0 ? height : dm.heightPixels) / 1920;
    }

    public static int setWidth(int w) {
        // Falls back to the system display metrics rather than those of any view.
        return w(w, Resources.getSystem().getDisplayMetrics());
    }

    public static void setSize(View view, int w, int h) {
        setSize(view, w, h, false);
    }

    public static void setSize(View view, int w, int h, boolean keepAspect) {
        DisplayMetrics dm = view.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = w(w, dm);
        params.height = h(h, dm, keepAspect);
        view.setLayoutParams(params);
    }

    public static void setMargin(View view, int l, int t, int r, int b) {
        setMargin(view, l, t, r, b, false);
    }

    public static void setMargin(View view, int l, int t, int r, int b, boolean keepAspect) {
        DisplayMetrics dm = view.getResources().getDisplayMetrics();
        // The view's layout params must be MarginLayoutParams, otherwise this cast throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(w(l, dm), h(t, dm, keepAspect), w(r, dm), h(b, dm, keepAspect));
        view.setLayoutParams(params);
    }

    /**
     * Returns true when at least one of the permissions is not yet granted, and false only when
     * all three are granted.
     */
    public static boolean check_permission(Context context) {
        for (String p : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    public static void request_permission(Context context, int code) {
        // context must be an Activity; the cast fails otherwise.
        ActivityCompat.requestPermissions((Activity) context, PERMISSIONS, code);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // False when there is no active network or it is not connected.
        return info != null && info.isConnected();
    }

    /** The entries directly in an asset folder (a host that lists nested files gives their first parts). */
    public static String[] listAssetFolders(String path, Context context) {
        // LinkedHashSet keeps first-seen order and drops repeats, so "a/x", "a/y", "b" give ["a",
        // "b"].
        LinkedHashSet<String> names = new LinkedHashSet<>();
        // An IOException can only come from list, before anything is added, so a failed listing
        // returns an empty array.
        try {
            for (String name : context.getAssets().list(path)) {
                names.add(name.split("/")[0]);
            }
        } catch (IOException ignored) {
        }
        return names.toArray(new String[0]);
    }
}

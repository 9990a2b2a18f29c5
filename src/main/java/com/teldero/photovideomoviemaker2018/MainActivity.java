/*
 * Runs the app's home screen: a navigation drawer with share, rate, privacy and more-apps entries,
 * two buttons that lead to video choosing and to saved creations, and several ads. onCreate first
 * settles ad consent, then starts the ad loads, looks up the views, stores two file paths from the
 * app's files directory in static fields, sizes the views and creates a folder in external
 * storage. The button handlers try to show the Facebook interstitial unless isPause is set, then
 * either request permission or open the next screen. Back presses open an exit popup with a native
 * ad, whose Yes button opens the launcher home screen.
 */
package com.teldero.photovideomoviemaker2018;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.material.navigation.NavigationView;
import com.teldero.photovideomoviemaker2018.utils.FileUtils;
import com.teldero.photovideomoviemaker2018.utils.Helper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity
{
    /**
     * File names inside getFilesDir() that getFFmpeg and getFFprobe resolve; onCreate stores their
     * absolute paths in camfastPath and camranderPath.
     */
    private static final String FFMPEG_FILE_NAME = "NatCamFastRead.so";
    private static final String FFPROBE_FILE_NAME = "NatCamRenderDispatch.so";

    /**
     * View references filled by the findViewById calls in onCreate; setSize and the click handlers
     * use them, so they stay null until those calls have run.
     */
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    ImageView drawer_button;
    ConstraintLayout navigation_container;
    ImageView share;
    ImageView rate;
    ImageView privacy;
    ImageView more;
    ImageView navigationheader;
    ImageView start, mycreation;
    ImageView mainbg;
    /**
     * Request codes: PICK_FROM_GALLARY is matched in onActivityResult, INTIAL_PERMISSION_REQUEST
     * goes to Helper.request_permission, and GALLERY_IMAGE is used when starting CropActivity,
     * whose result onActivityResult does not act on.
     */
    static final int PICK_FROM_GALLARY = 100;
    static final int INTIAL_PERMISSION_REQUEST = 101;
    /**
     * Static so other classes can read them without an instance; onCreate assigns them from
     * getFFmpeg and getFFprobe.
     */
    public static String camfastPath = "";
    public static String camranderPath = "";
    static final int GALLERY_IMAGE = 102;
    /**
     * Two interstitials: interstitialAd comes from Google Mobile Ads and is loaded in goToMain,
     * while interstitialAdF below comes from Facebook Audience Network and is the one the button
     * handlers show.
     */
    InterstitialAd interstitialAd;
    private final String TAG = MainActivity.class.getSimpleName();
    RelativeLayout bannerContainer;
    private AdView adView;
    com.google.android.gms.ads.AdView adViewE;
    /**
     * State for the exit popup: nativeAd is replaced on every popup call, and nativeAdLayout
     * points into the most recently inflated popup view, which inflateAd fills.
     */
    private NativeAdLayout nativeAdLayout;
    private LinearLayout adViewF;
    private NativeAd nativeAd;
    private FrameLayout adContainerView;
    private PublisherAdView admobadView;

    private ConsentSDK consentSDK;
    /**
     * Guards the global layout listener so loadBanner(AdSize) runs once, on the first layout pass,
     * when adContainerView already has a measured width.
     */
    private boolean initialLayoutComplete = false;
    PopupWindow pwindow;

    Context context;
    private com.facebook.ads.InterstitialAd interstitialAdF;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = MainActivity.this;

        // Consent is asked only when it is not yet recorded in preferences, the device is online
        // and the user is located in the EEA; every other case goes straight to goToMain.
        initConsentSDK(this);
        if (!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(this)) {
            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean isRequestLocationInEeaOrUnknown) {
                    // Records consent as done so later launches skip the dialog, closes the dialog
                    // held by the builder, then continues as the non-consent branch does.
                    setPref();
                    ConsentSDK.Builder.dialog.dismiss();
                    goToMain();
                }
            });
        } else {
            goToMain();
        }


        // These ad loads run right after the consent check is started, in both branches, without
        // waiting for the callback.
        initBannerAd();
        loadInterstitialF();
        adContainerView = findViewById(R.id.ad_view_container);
        // The adaptive banner size depends on the container width, which is only known after
        // layout, so loading waits for the first global layout callback.
        adContainerView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // Ensure we only load the banner once.
                                if (!initialLayoutComplete) {
                                    initialLayoutComplete = true;
                                    loadBanner(getAdSize());
                                }
                            }
                        });

        drawerLayout = findViewById(R.id.drawerlayout);
        navigationView = findViewById(R.id.nv);
        drawer_button = findViewById(R.id.drawer_button);
        navigation_container = findViewById(R.id.navigation_container);
        share = findViewById(R.id.share_app_image);
        rate = findViewById(R.id.rate_app_image);
        privacy = findViewById(R.id.privacy_policy);
        more = findViewById(R.id.more_apps_image);
        navigationheader = findViewById(R.id.navigation_header_image);
        mycreation = findViewById(R.id.my_creation);
        start = findViewById(R.id.choose_image);
        mainbg = findViewById(R.id.logo_image);

        // Only the path strings are built here; nothing in this class checks that the files exist.
        camfastPath = MainActivity.getFFmpeg(MainActivity.this).getAbsolutePath();
        camranderPath = MainActivity.getFFprobe(MainActivity.this).getAbsolutePath();

        // Must follow the findViewById calls above, because setSize works on the fields they fill.
        setSize();

        // The folder is created with its parents when it does not exist yet.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/MusicBeatVideoMakerParticleBeatVideoMaker";
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdirs();
        }

    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default back handling is replaced by the exit popup.
        popup();
    }

    static File getFFmpeg(Context context) {
        return new File(context.getFilesDir(),FFMPEG_FILE_NAME);
    }
    static File getFFprobe(Context context) {
        return new File(context.getFilesDir(),FFPROBE_FILE_NAME);
    }

    /**
     * Passes fixed width, height and margin numbers for each drawer item, button and the logo to
     * Helper, which decides how they map to the screen.
     */
    private void setSize() {
        //share or more Container SideButtons Height and width with margins
        Helper.setSize(share,429,127);
        Helper.setSize(navigationView,921,1920);
        Helper.setSize(rate,429,127);
        Helper.setSize(privacy,429,127);
        Helper.setSize(more,429,127);
        Helper.setSize(navigationheader,921,721,true);
        Helper.setSize(navigation_container,920,1852,true);
        Helper.setSize(drawer_button,111,111);
        Helper.setSize(start,286,279,false);
        Helper.setSize(mycreation,286,279,false);
        Helper.setSize(mainbg,759,901,true);

        Helper.setMargin(share,55,20,0,0);
        Helper.setMargin(rate,0,20,0,0);
        Helper.setMargin(more,0,20,0,0);
        Helper.setMargin(privacy,0,20,0,0);
        Helper.setMargin(mainbg,0,100,0,0);
        Helper.setMargin(drawer_button,20,0,0,100);
    }


    /**
     * Called from goToMain: lets Helper read the screen metrics, then requests permissions when
     * Helper.check_permission returns true.
     */
    private void init(){
        Helper.getheightandwidth(context);
        if (Helper.check_permission(context)){
            Helper.request_permission(context,INTIAL_PERMISSION_REQUEST);
        }
    }
    private boolean isPause = false;

    /**
     * Destroys the FAN interstitial and sets isPause. The button handlers check isPause and skip
     * showing the interstitial while it is set; onResume clears it and loads a new one.
     */
    @Override
    protected void onPause() {
        isPause = true;
        if (interstitialAdF != null) {
            interstitialAdF.destroy();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only reloads after a pause, because onCreate already loaded the first interstitial; the
        // new one replaces the instance destroyed in onPause.
        if (isPause) {
            isPause = false;
            loadInterstitialF();
        }
    }

    public void selectimage(View view) {
        // Showing is wrapped in try/catch, so any exception from a missing or not-ready
        // interstitial does not stop the navigation below.
        try{
            if (!isPause) {
                interstitialAdF.show();
            }
        }catch (Exception e){

        }

        // When Helper.check_permission returns true the permission request is made and the user
        // stays here; otherwise a FileUtils is constructed with the context and this screen
        // finishes before VideoChooserActivity starts.
        if (Helper.check_permission(context)){
            Helper.request_permission(context,INTIAL_PERMISSION_REQUEST);
        } else {

            new FileUtils(context);
            finish();
            startActivity(new Intent(context, VideoChooserActivity.class));

        }

    }

    public void myCreation(View view) {
        try{
            if (!isPause){
                interstitialAdF.show();
            }
        }catch (Exception e){

        }
        // Same permission gate as selectimage, but the folders are created through
        // createFoldersifNotExist before MyCreationActivity opens.
        if (Helper.check_permission(context)){
            Helper.request_permission(context,INTIAL_PERMISSION_REQUEST);
        } else {

            FileUtils fileUtils = new FileUtils(context);
            fileUtils.createFoldersifNotExist();
            finish();
            startActivity(new Intent(context, MyCreationActivity.class));

        }
    }

    public void privacy(View view) {
        try{
            if (!isPause){
                interstitialAdF.show();
            }
        }catch (Exception e){

        }
        // Unlike share, rate and more, this path finishes MainActivity, so leaving the privacy
        // screen does not return to this instance.
        Intent intent = new Intent(MainActivity.this, PrivacyPolicyActivity.class);
        startActivity(intent);
        finish();
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    public void share(View view) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // The message joins the download label, a newline, the app name, a tab and newline, then
        // the share_app_link string with this app's package name appended.
        String temp = getResources().getString(R.string.download) + "\n" + getResources().getString(R.string.app_name) + ("\t \n" + getResources().getString(R.string.share_app_link)) + getPackageName();
        sharingIntent.putExtra(Intent.EXTRA_TEXT, temp);
        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_app)));
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    public void rate(View view) {

        try {
            // If no activity can handle the view intent, startActivity throws and a toast is shown
            // instead; the drawer is closed in either case.
            Uri uri = Uri.parse(getResources().getString(R.string.rate_app_link) + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.google_play_app), Toast.LENGTH_SHORT).show();
        }
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    public void more(View view) {
        // Opens the URI held by the more string resource; unlike rate, no exception from
        // startActivity is caught here.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.getResources().getString(R.string.more)));
        startActivity(intent);
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Toggles the start-side drawer; share, rate, privacy and more also close it after acting.
     */
    public void draweropenclose(View view) {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only gallery picks are handled: an OK result with data forwards the picked URI as a
        // string extra named path to CropActivity, a cancelled pick does nothing, and a null data
        // intent shows a toast.
        if (requestCode == PICK_FROM_GALLARY) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Uri uri = data.getData();
                    Intent intent = new Intent(MainActivity.this, CropActivity.class);
                    intent.putExtra("path", uri.toString());
                    startActivityForResult(intent, GALLERY_IMAGE);
                } else {
                    Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }



    private void initBannerAd() {
        // The Facebook rectangle banner, 250 dp high, is placed in banner_container and its load
        // is started here.
        adView = new AdView(this, getResources().getString(R.string.bigbanner), AdSize.RECTANGLE_HEIGHT_250);
        bannerContainer = findViewById(R.id.banner_container);
        bannerContainer.addView(adView);
        adView.loadAd();
        AdListener adListener =
                new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // A successful load sets the logo background and makes both the logo and
                        // the banner container visible; errors leave their visibility as it is.
                        mainbg.setBackgroundResource(R.drawable.logo_text);
                        mainbg.setVisibility(View.VISIBLE);
                        bannerContainer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                };
        adView.setAdListener(adListener);

    }


    /**
     * Loads a Google interstitial using the ad request built by ConsentSDK.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.fullscreen_id));
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }


    /**
     * Any exception while building is swallowed, leaving consentSDK null when building fails.
     */
    private void initConsentSDK(Context context) {
        try {
            consentSDK = new ConsentSDK.Builder(this)
                    .addCustomLogTag("CUSTOM_TAG")
                    .addPrivacyPolicy(getString(R.string.privacy_link))
                    .addPublisherId(getString(R.string.publisher_id))
                    .build();
        } catch (Exception e) {
        }
    }


    /**
     * Runs once consent is settled: either directly from onCreate or from the consent callback
     * after setPref.
     */
    private void goToMain() {
        loadInterstitial();
        init();
        loadBanner();
    }

    /**
     * Writes isDone=true into the consentpreff file that isConsentDone reads; apply saves it
     * asynchronously.
     */
    void setPref() {
        SharedPreferences.Editor ed;
        SharedPreferences sharedPref = getSharedPreferences("consentpreff", MODE_PRIVATE);
        ed = sharedPref.edit();
        ed.putBoolean("isDone", true);
        ed.apply();
    }

    /**
     * False until setPref has run once, so a fresh install asks for consent when the other
     * conditions hold.
     */
    boolean isConsentDone() {
        SharedPreferences sharedPref = getSharedPreferences("consentpreff", MODE_PRIVATE);

        return sharedPref.getBoolean("isDone", false);
    }

    /**
     * Looks only at the active network; no active network or a network that is not connected both
     * count as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager manager =
                (ConnectivityManager)
                        getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }


    /**
     * Static helpers for other screens: Call starts a new MainActivity from the given activity.
     */
    public static void Call(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Stores the path in the static FileUtils.finalvideopath field.
     */
    public static void setPath(Activity activity, String finalvideopath) {
        FileUtils.finalvideopath = finalvideopath;
    }

    /**
     * Returns a fixed name whatever activity is passed.
     */
    public static String getAppName(Activity activity) {
        return "Music_Beat";
    }


    /**
     * Returns FileUtils.defaultPath as it is at the moment of the call.
     */
    public static String getAppDerectory(Activity activity) {
        return FileUtils.defaultPath;
    }

    private void loadBanner() {
    }

    /**
     * Replaces anything in adContainerView with a new Ad Manager banner of the given adaptive
     * size; reached once, from the layout listener.
     */
    private void loadBanner(com.google.android.gms.ads.AdSize adSize) {
        admobadView = new PublisherAdView(this);
        admobadView.setAdUnitId(getString(R.string.banner_id));
        admobadView.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_light));
        adContainerView.removeAllViews();
        adContainerView.addView(admobadView);

        // Set the adView's AdSize.
        admobadView.setAdSizes(adSize);



        // Start loading the ad in the background.
        PublisherAdRequest adRequest =
                new PublisherAdRequest.Builder()
                        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                        .build();
        admobadView.loadAd(adRequest);
    }

    private com.google.android.gms.ads.AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        // The width is converted from pixels to dp: a 1080 px container at density 2.625 gives
        // (int) 411.43 = 411 dp, passed on for an adaptive banner in the current orientation.
        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);

        return com.google.android.gms.ads.AdSize.getCurrentOrientationBannerAdSizeWithWidth(this, adWidth);
    }

    //load fan interstital

    public void loadInterstitialF() {
        // Each call replaces the field with a fresh interstitial and starts its load; the listener
        // callbacks are empty, so showing happens only from the button handlers.
        interstitialAdF = new com.facebook.ads.InterstitialAd(getApplicationContext(), getResources().getString(R.string.fullscreen_id));
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        interstitialAdF.setAdListener(interstitialAdListener);
        interstitialAdF.loadAd();
    }


    /**
     * Builds a new popup and a new native ad on every back press, destroying the previous ad. Back
     * never finishes the activity directly.
     */
    public void popup() {
        // A new PopupWindow is created on each call and stored in pwindow, which the Yes and No
        // listeners dismiss.
        pwindow = new PopupWindow(this);
        Drawable d = getResources().getDrawable(R.drawable.img_tranperent_bg);
        pwindow.setBackgroundDrawable(d);
        LayoutInflater layoutInflater = getLayoutInflater();
        final View customView = layoutInflater.inflate(R.layout.kwikdech_exit_activity, null);
        pwindow.setContentView(customView);
        RelativeLayout relativeLayout = customView.findViewById(R.id.main_lay);

        ImageView yes = customView.findViewById(R.id.yes);
        ImageView no = customView.findViewById(R.id.no);

        RelativeLayout.LayoutParams yestapParams = new RelativeLayout.LayoutParams(823 * getResources().getDisplayMetrics().widthPixels / 1080 , 406 * getResources().getDisplayMetrics().heightPixels / 1920);
        yestapParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        pwindow.setFocusable(true);
        nativeAdLayout = customView.findViewById(R.id.native_ad_container);
        // The previous native ad is destroyed before a new one is requested, so only the current
        // ad passes the identity check in onAdLoaded.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        nativeAd = new NativeAd(this, getResources().getString(R.string.netive));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e(TAG, "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e(TAG, "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                if (nativeAd == null || nativeAd != ad) {
                    // Ignore a callback for an ad that is no longer the current one
                    return;
                }
                // Inflate Native Ad into Container
                inflateAd(nativeAd);
                Log.d(TAG, "Native ad is loaded and ready to be displayed!");

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d(TAG, "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d(TAG, "Native ad impression logged!");
            }
        });
        // Loading is asynchronous; inflateAd fills this popup's nativeAdLayout only when the load
        // succeeds, which can be after the popup is already shown.
        nativeAd.loadAd();

        // 1080 * w / 1080 equals w, so the first branch is taken only on a screen exactly 1080 px
        // wide, giving w x 1920. Otherwise heights over 1280 get height minus 60 (1440 becomes
        // 1380) and smaller screens keep their full height.
        if (1080 * getResources().getDisplayMetrics().widthPixels / 1080 == 1080) {
            LinearLayout.LayoutParams re = new LinearLayout.LayoutParams(1080 * getResources().getDisplayMetrics().widthPixels / 1080, 1920);
            relativeLayout.setLayoutParams(re);
        } else if (getResources().getDisplayMetrics().heightPixels > 1280) {
            LinearLayout.LayoutParams re = new LinearLayout.LayoutParams(1080 * getResources().getDisplayMetrics().widthPixels / 1080, 1920 * (getResources().getDisplayMetrics().heightPixels - 60) / 1920);
            relativeLayout.setLayoutParams(re);
        } else {
            LinearLayout.LayoutParams re = new LinearLayout.LayoutParams(1080 * getResources().getDisplayMetrics().widthPixels / 1080, 1920 * getResources().getDisplayMetrics().heightPixels / 1920);
            relativeLayout.setLayoutParams(re);
        }

        RelativeLayout.LayoutParams natibeParams = new RelativeLayout.LayoutParams(548 * getResources().getDisplayMetrics().widthPixels / 1080, 143 * getResources().getDisplayMetrics().heightPixels / 1920);
        natibeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The popup window fills the screen, so its transparent background covers the whole
        // activity.
        pwindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);



        RelativeLayout.LayoutParams notapParams;
        if ((249 * getResources().getDisplayMetrics().widthPixels / 1080) == 249) {
            notapParams = new RelativeLayout.LayoutParams(249 * getResources().getDisplayMetrics().widthPixels / 1080, 118);
            notapParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else if (getResources().getDisplayMetrics().heightPixels > 1280) {
            notapParams = new RelativeLayout.LayoutParams(249 * getResources().getDisplayMetrics().widthPixels / 1080, 118 * (getResources().getDisplayMetrics().heightPixels - 60) / 1920);
            notapParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            notapParams = new RelativeLayout.LayoutParams(249 * getResources().getDisplayMetrics().widthPixels / 1080, 118 * (getResources().getDisplayMetrics().heightPixels) / 1920);
            notapParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        }

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwindow.dismiss();
                // Yes dismisses the popup and opens the launcher home screen instead of finishing
                // this activity.
                Intent a = new Intent(Intent.ACTION_MAIN);
                a.addCategory(Intent.CATEGORY_HOME);
                a.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(a);
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwindow.dismiss();
            }
        });
        // pwindow was just created, so it is not yet showing; it is anchored below the view vv
        // with no offset.
        if (!pwindow.isShowing()) {
            pwindow.showAsDropDown(findViewById(R.id.vv), 0, 0);
        }

        // Returning false leaves touches on the popup's main layout to normal handling.
        relativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

    }

    private void inflateAd(NativeAd nativeAd) {

        // Detaches views registered earlier with this ad before the new layout is registered
        // below.
        nativeAd.unregisterView();

        // Add the Ad view into the ad container.


        LayoutInflater inflater = getLayoutInflater();
        // Inflated without attaching, then added to nativeAdLayout with full width and a fixed
        // height of 800 px.
        adViewF = (LinearLayout) inflater.inflate(R.layout.native_ad_fb_view, nativeAdLayout, false);
        nativeAdLayout.addView(adViewF, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 800));

        // Add the AdOptionsView
        LinearLayout adChoicesContainer = adViewF.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, nativeAdLayout);
        // Clears the choices container, ignoring a NullPointerException, before the AdOptionsView
        // is inserted at index 0.
        try {
            adChoicesContainer.removeAllViews();
        } catch (NullPointerException e) {

        }
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adViewF.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adViewF.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adViewF.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adViewF.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adViewF.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adViewF.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adViewF.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE keeps the button's space in the layout when the ad has no call to action, so
        // the other views do not shift.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());


        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the call-to-action button are clickable; the media and icon views are
        // passed separately to registerViewForInteraction.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(
                adViewF, nativeAdMedia, nativeAdIcon, clickableViews);

    }
}

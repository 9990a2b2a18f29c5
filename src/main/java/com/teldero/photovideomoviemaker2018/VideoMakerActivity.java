/*
 * Previews a photo over a looping Lottie theme animation, with music and an audio bar visualizer,
 * and then starts rendering by sending one message to the Unity player. onCreate binds the views,
 * loads an interstitial ad and creates a wake lock. init then reads the VideoFile extra, picks the
 * image and music paths, adds the bar renderer and starts a pulse timer. If a downloaded image
 * exists, init also picks a default theme from the category and title. The music, particle and
 * spectrum panels swap into one options frame and report back through listener callbacks, which
 * update musicPath, the theme and the renderer settings. fetchBitmap feeds Lottie its images from
 * the effects folder chosen by category and effectNumber.
 */
package com.teldero.photovideomoviemaker2018;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.RenderMode;
import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.player.UnityPlayer;
import com.teldero.photovideomoviemaker2018.animator.ViewAnimator;
import com.teldero.photovideomoviemaker2018.animator.audioanimator.visualizer.VisualizerView;
import com.teldero.photovideomoviemaker2018.animator.audioanimator.visualizer.renderer.BarGraphRenderer;
import com.teldero.photovideomoviemaker2018.fragements.MusicFragement;
import com.teldero.photovideomoviemaker2018.fragements.ParticleEffectFragment;
import com.teldero.photovideomoviemaker2018.fragements.SpectrumFragement;
import com.teldero.photovideomoviemaker2018.utils.FileUtils;
import com.teldero.photovideomoviemaker2018.utils.Helper;
import com.teldero.photovideomoviemaker2018.utils.ParticleEffectListener;
import com.teldero.photovideomoviemaker2018.utils.VideoFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Each interface is served by callbacks below: music selection and player hand-off, spectrum bar
 * settings, particle effect clicks, and Lottie image lookup through fetchBitmap.
 */
public class VideoMakerActivity extends AppCompatActivity implements MusicFragement.OnFragmentInteractionListener, SpectrumFragement.OnSpectrumChangeListener, ParticleEffectListener, ImageAssetDelegate {

    ConstraintLayout mainparent;
    ImageView croppedimage;

    ViewAnimator imag1_anim;

    FrameLayout optionsframe;

    Context context;

    ImageView add_music;
    ImageView add_particles;
    ImageView visulizer_button;

    VisualizerView visualizerView;
    LinearLayout bottom_tools;

    Fragment currentFrag;
    MusicFragement musicFragement;
    SpectrumFragement spectrumFragement;
    ParticleEffectFragment particleEffectFragment;

    /**
     * Request codes for onActivityResult: 100 marks the gallery pick and 102 marks the crop
     * result. NOTIFICATIONID serves as both the channel id and the notification builder's channel.
     */
    final int PICK_FROM_GALLARY = 100;
    final int GALLERY_IMAGE = 102;
    final String NOTIFICATIONID = "VIDEOCREATED";

    boolean isAnimationOn = false;
    boolean isffmpegsupported = false;
    boolean isVisulizerLinked = false;
    boolean isCycleColor = false;

    String musicPath = "";
    /**
     * Divisor handed to BarGraphRenderer. It is derived from barWidth / 3 only when that quotient
     * exceeds 1, so with the default width of 25 onCreate sets it to 8.
     */
    int division = 2;
    String imagePath = "";

    InterstitialAd interstitialAd;
    private com.facebook.ads.InterstitialAd interstitialAdF;
    

    /**
     * java.util.Timer runs its tasks on a background thread, so the task posts to the UI thread
     * before touching croppedimage. init schedules it with a 1000 ms delay and a 500 ms period,
     * and onDestroy cancels it.
     */
    Timer timerObj = new Timer();
    Handler handler = new Handler();
    TimerTask timerTaskObj = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isAnimationOn) {
                        imag1_anim = ViewAnimator.animate(croppedimage).pulse(1.04f).duration(500).accelerate()
                                .interpolator(new AnticipateOvershootInterpolator())
                                .repeatMode(ValueAnimator.RESTART);
                        imag1_anim.start();
                    }
                }
            });
        }
    };
    int barWidth = 25;
    int barColor = Color.WHITE;
    boolean isActivityPaused = false;
    LinearLayout bannerContainer;
    private AdView adView1;
    int effectNumber = 0;
    String category;
    /**
     * Cache of Lottie image bitmaps keyed by asset id. It is cleared whenever the animation
     * changes, because the same id maps to a different file in another effect folder.
     */
    HashMap<String,Bitmap> bitmaps = new HashMap<>();
    private NativeAdLayout nativeAdLayout;
    MediaPlayer mediaPlayer;
    private String TAG = "VIDEOMAKER";
    VideoFile videoFile;
    private boolean isPause = false;



    /**
     * The views must be bound before init runs, since init uses lottieAnimationView,
     * visualizerView and croppedimage. The wake lock is only created here; onResume acquires it
     * and onPause releases it.
     */
    @SuppressLint("InvalidWakeLockTag")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_maker);


        // 25 / 3 = 8, so division becomes 8. A width below 6 gives a quotient of 1 or less and
        // keeps the default of 2.
        if (barWidth / 3 > 1) {
            division = barWidth / 3;
        }
        context = this;


        loadInterstitialF();

        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "newtag");

        bottom_tools = findViewById(R.id.bottom_tools);
        add_music = findViewById(R.id.add_music);
        add_particles = findViewById(R.id.add_particles);
        visulizer_button = findViewById(R.id.visulizer_button);
        visualizerView = findViewById(R.id.visulizer);
        mainparent = findViewById(R.id.image_container);
        optionsframe = findViewById(R.id.options_frame);
        croppedimage = findViewById(R.id.cropped_image);
        lottieAnimationView = findViewById(R.id.animationview);

        add_image = findViewById(R.id.add_image);


        init();
        setSize();
    }

    /**
     * Sizes the bottom toolbar and its four buttons through Helper.setSize. All four buttons share
     * the same 213 by 148 size.
     */
    private void setSize() {

        Helper.setSize(bottom_tools, 1080, 180, true);

        Helper.setSize(add_music, 213, 148, true);
        Helper.setSize(add_particles, 213, 148, true);
        Helper.setSize(visulizer_button, 213, 148, true);
        Helper.setSize(add_image, 213, 148, true);

    }


    ImageView add_image;
    /**
     * Requires a non-null "videofile" extra whose image and mp3 paths are non-null. Otherwise the
     * calls on videoFile or imagePath.equals throw.
     */
    private void init() {
        videoFile = (VideoFile) getIntent().getSerializableExtra("videofile");

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        lottieAnimationView.setRenderMode(RenderMode.SOFTWARE);


        imagePath = videoFile.getDownloadedImagePath();
        musicPath = videoFile.getDownloadedMp3Path();


        addLineRenderer();
        // First pulse after 1000 ms, then one every 500 ms. Each tick starts a new pulse animation
        // only while isAnimationOn is true.
        timerObj.schedule(timerTaskObj, 1000, 500);

        // An empty imagePath falls back to the static bitmap left by CropActivity. That branch
        // skips setDefaultTheme, so no theme animation or music is loaded for it.
        if(!imagePath.equals("")){
            Glide.with(context).load(imagePath).into(croppedimage);
            setDefaultTheme();
        }else {
            croppedimage.setImageBitmap(CropActivity.croppedimage);
        }

    }

    /**
     * Loads the downloaded mp3 into the music fragment, creating the fragment and wiring its
     * listener the first time. It then turns the 1-based numeric title into a 0-based effect index
     * per category. The title must parse as an int, or Integer.parseInt throws
     * NumberFormatException. For example, category "Love" with title "17" gives (17 - 1) % 15 = 1.
     * "sad" and unknown categories keep the current effectNumber, which starts at 0.
     */
    private void setDefaultTheme() {
        if(musicFragement==null){
            musicFragement = new MusicFragement();
            musicFragement.context = context;
            musicFragement.setmListener(this);
        }
        musicFragement.loadMusicFromActivity(videoFile.getDownloadedMp3Path(),context);

        category = videoFile.getCategory().toLowerCase();

        switch (category){

            case "sad":
                break;
            case "love":
                effectNumber = (Integer.parseInt(videoFile.getTitle()) - 1) % 15;
                break;
            case "birthday":
                effectNumber = (Integer.parseInt(videoFile.getTitle()) - 1) % 5;
                break;
            case "romantic":
                effectNumber = (Integer.parseInt(videoFile.getTitle()) - 1) % 8;
                break;
            case "neon":
                effectNumber = (Integer.parseInt(videoFile.getTitle()) - 1) % 10;
                break;
            case "bubbles":
                effectNumber = (Integer.parseInt(videoFile.getTitle()) - 1) % 6;
                break;
        }

        // themename is 1-based while the asset folder index is 0-based. Effect index 1 in "love"
        // gives themename "love2" but loads the folder effects/love/1.
        FileUtils.themename = category+(effectNumber + 1);
        setLottieAnimation();
        lottieAnimationView.setImageAssetDelegate(this);

    }

    /**
     * The three panel buttons share one toggle. Pressing the button whose panel is already showing
     * fades the frame out. Otherwise the button swaps its fragment in and fades the frame to full
     * alpha. The fragment is created once and reused on later presses.
     */
    public void addMusic(View view) {

        if (optionsframe.getVisibility() == View.VISIBLE) {
            if (currentFrag instanceof MusicFragement) {
                hideVisibleFragement();
            } else {
                if (musicFragement == null) {
                    musicFragement = new MusicFragement();
                }

                changeFragement(musicFragement);

                optionsframe.animate().alpha(1).setDuration(200);

                optionsframe.setVisibility(View.VISIBLE);
            }
        } else {
            if (musicFragement == null) {
                musicFragement = new MusicFragement();
            }

            changeFragement(musicFragement);

            optionsframe.setVisibility(View.VISIBLE);
            optionsframe.animate().alpha(1).setDuration(200);
        }
    }

    /**
     * Goes through onBackPressed, which finishes this screen and opens VideoChooserActivity.
     */
    public void back(View view) {
        onBackPressed();
    }

    /**
     * The particle listener is attached only when the fragment is first created; the reused
     * instance keeps it.
     */
    public void addAnimation(View view) {

        if (optionsframe.getVisibility() == View.VISIBLE) {
            if (currentFrag instanceof ParticleEffectFragment) {
                hideVisibleFragement();
            } else {
                if (particleEffectFragment == null) {
                    particleEffectFragment = new ParticleEffectFragment();
                    particleEffectFragment.setParticleEffectListner(this);
                }

                changeFragement(particleEffectFragment);

                optionsframe.animate().alpha(1).setDuration(200);

                optionsframe.setVisibility(View.VISIBLE);
            }
        } else {
            if (particleEffectFragment == null) {
                particleEffectFragment = new ParticleEffectFragment();
                particleEffectFragment.setParticleEffectListner(this);

            }

            changeFragement(particleEffectFragment);

            optionsframe.animate().alpha(1).setDuration(200);
            optionsframe.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Replaces whatever is in options_frame and adds a back-stack entry for every switch.
     * onBackPressed is overridden here, so the back key finishes the screen instead of popping
     * these entries. currentFrag is recorded so the toggle methods can tell which panel is
     * showing.
     */
    public void changeFragement(Fragment frag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.options_frame, frag);
        ft.addToBackStack(null);
        ft.commit();

        currentFrag = frag;
    }


    /**
     * Starts the render. The Unity UIManager object receives "startrecoring" with a '#'-separated
     * string: image path, music path, lower-cased theme name, then either the bar colour or "s".
     * This activity finishes in both branches. The two duration buttons in the dialog only call
     * finish and pass no duration.
     */
    public void option(View view) {

        final Dialog builder = new Dialog(context,R.style.Theme_Transparent);
        builder.setContentView(R.layout.ndtvdlprevdsnvd_timer_dialog);

        ConstraintLayout parentContainer = builder.findViewById(R.id.parent_container);
        ImageView fifteenSecond = builder.findViewById(R.id.fifteen_second);
        ImageView thirtySecond = builder.findViewById(R.id.thirty_second);

        Helper.setSize(parentContainer,921,769);

        Helper.setSize(fifteenSecond,446,126);
        Helper.setSize(thirtySecond,446,126);

        Helper.setMargin(fifteenSecond,0,0,0, 50);
        Helper.setMargin(thirtySecond,0,0,0, 80);




        fifteenSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        thirtySecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });


        try {
            // isPause is set in onPause, while the interstitial is destroyed, and cleared in
            // onResume, which loads a new one. Any exception from show() is swallowed so recording
            // still starts.
            if (!isPause)
                interstitialAdF.show();
        } catch (Exception ignored) {
        }

        // The bar colour is split into 0–255 channels joined by '/'. White, for example, gives
        // "255/255/255", so the message ends with "#love2#255/255/255".
        if (SpectrumFragement.isBarVisible) {
            int r = Color.red(SpectrumFragement.selectedColor);
            int g = Color.green(SpectrumFragement.selectedColor);
            int b = Color.blue(SpectrumFragement.selectedColor);
            UnityPlayer.UnitySendMessage("UIManager", "startrecoring", imagePath + "#" + musicPath + "#" + FileUtils.themename.toLowerCase() + "#" + r + "/" + g + "/" + b);
            finish();

        } else {
            // When the bar is hidden, the suffix "s" is sent, and the static flag is set back to
            // true for later screens.
            SpectrumFragement.isBarVisible = true;
            UnityPlayer.UnitySendMessage("UIManager", "startrecoring", imagePath + "#" + musicPath + "#" + FileUtils.themename.toLowerCase() + "#s");
            finish();

        }


    }


    /**
     * Builds the channel first, then a notification whose tap opens VideoPlayerActivity with the
     * file's absolute path. The fixed id 9856 means a newer notification replaces an older one,
     * and setAutoCancel removes it once tapped.
     */
    private void createNotification(File file) {
        createNotificationChannel();

        Intent intent = new Intent(this, VideoPlayerActivity.class);
        intent.putExtra("path", file.getAbsolutePath());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATIONID)
                .setSmallIcon(R.drawable.round_notifications_none_black_48dp)
                .setContentTitle("Video Created")
                .setContentText("Your video has been created !")
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

        notificationManager.notify(9856, builder.build());


    }

    private void createNotificationChannel() {
        // Notification channels exist only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "PHOTOVIDEOMAKER";
            String description = "";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(NOTIFICATIONID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            // getSystemService can return null, so the channel is registered only when a manager
            // is available.
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    PowerManager powerManager;
    PowerManager.WakeLock wakeLock;

    @Override
    protected void onResume() {
        super.onResume();
        isActivityPaused = false;
        // A full wake lock is held while the screen is in the foreground, alongside
        // FLAG_KEEP_SCREEN_ON from init; onPause releases it.
        wakeLock.acquire();
        // onPause destroyed the previous interstitial, so a fresh one is created and loaded when
        // the screen returns.
        if (isPause) {
            isPause = false;
            loadInterstitialF();
        }

        // onPause paused the player, so the button icon is reset to the play image. Any exception
        // from reaching into the fragment's views is ignored so that resume still completes.
        try {
            if (musicFragement != null) {
                if (musicFragement.mediaPlayer != null)
                    musicFragement.playpause.setImageResource(R.drawable.main_play);
            }
        }catch (Exception ignored){}
    }

    /**
     * Pauses the music, marks the screen paused, destroys the interstitial and releases the wake
     * lock. The release has to stay paired with the acquire in onResume, since releasing a lock
     * that is not held throws.
     */
    @Override
    protected void onPause() {
        if (musicFragement != null) {
            if (musicFragement.mediaPlayer != null)
                musicFragement.mediaPlayer.pause();
        }
        isPause = true;
        // The interstitial is destroyed on every pause and loaded again on resume.
        if (interstitialAdF!=null)
            interstitialAdF.destroy();
        isActivityPaused = true;
        wakeLock.release();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the pulse timer so its task no longer posts to a destroyed activity.
        timerObj.cancel();
    }

    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(context,VideoChooserActivity.class));
    }

    /**
     * A bundled track is copied out to a temp file by copyAssets, which then replaces musicPath
     * with the copy's path. A file path from storage is kept as given.
     */
    @Override
    public void onMusicSelected(String path,boolean fromAsset) {
        musicPath = path;
        if(fromAsset){
            copyAssets(path);
        }
        Log.i(TAG, "onMusicSelected: path"+path);
    }

    /**
     * The visualizer is linked only to the first player handed over. Later players are stored in
     * mediaPlayer but never linked.
     */
    @Override
    public void onMediaPlayerAttached(MediaPlayer mediaPlayer) {
        this.mediaPlayer =mediaPlayer;
        if (!isVisulizerLinked)
            visualizerView.link(mediaPlayer);

        isVisulizerLinked = true;
    }

    /**
     * Clears all renderers and adds one new BarGraphRenderer that uses the current division, bar
     * colour, stroke width and colour-cycle flag. Each spectrum setting callback calls this to
     * rebuild the renderer.
     */
    private void addLineRenderer() {

        visualizerView.clearRenderers();

        Paint linePaint = new Paint();
        linePaint.setStrokeWidth(1f);
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.argb(88, 0, 128, 255));


        Paint lineFlashPaint = new Paint();
        lineFlashPaint.setStrokeWidth(barWidth);
        lineFlashPaint.setAntiAlias(true);
        lineFlashPaint.setColor(barColor);

        BarGraphRenderer lineRenderer = new BarGraphRenderer(division, lineFlashPaint, false, isCycleColor);

        visualizerView.addRenderer(lineRenderer);

    }



    /**
     * Same toggle pattern as addMusic, for the spectrum settings panel.
     */
    public void visulizersetting(View view) {
        if (optionsframe.getVisibility() == View.VISIBLE) {
            if (currentFrag instanceof SpectrumFragement) {
                hideVisibleFragement();
            } else {
                if (spectrumFragement == null) {
                    spectrumFragement = new SpectrumFragement();
                    spectrumFragement.setOnSpectrumChangeListener(this);
                }

                changeFragement(spectrumFragement);

                optionsframe.animate().alpha(1).setDuration(200);

                optionsframe.setVisibility(View.VISIBLE);
            }
        } else {
            if (spectrumFragement == null) {
                spectrumFragement = new SpectrumFragement();
                spectrumFragement.setOnSpectrumChangeListener(this);
            }

            changeFragement(spectrumFragement);
            optionsframe.animate().alpha(1).setDuration(200);

            optionsframe.setVisibility(View.VISIBLE);
        }
    }

    // Copies the chosen bundled track to the temp folder and points musicPath at the copy
    private void copyAssets(String path) {
        AssetManager assetManager = getAssets();
        String[] files = null;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            // The listing acts as a readability check on the assets. If it fails, files stays
            // null, nothing is copied, and musicPath keeps the asset path set by onMusicSelected.
            files = assetManager.list("musics");
        } catch (IOException e) {
            Log.e(TAG, "Failed to get asset file list.", e);
        }

        if (files != null) {
            try {
                in = assetManager.open(path);
                // The copy always goes to the fixed name temp.mp3. FileOutputStream truncates an
                // existing file, so each new selection overwrites the previous copy.
                File outFile = new File(FileUtils.tempfiles, "temp.mp3");
                musicPath =  FileUtils.tempfiles + "/temp.mp3";

                // Both branches open the output file and copy the data in the same way.
                if (outFile.exists()) {
                    out = new FileOutputStream(outFile);
                    copyFile(in, out);
                } else {
                    outFile.delete();
                    out = new FileOutputStream(outFile);
                    copyFile(in, out);
                }
            } catch (IOException e) {
                Log.e(TAG, "Failed to copy asset file: ", e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        // NOOP
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        // NOOP
                    }
                }
            }
        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1 at end of stream. The caller owns both streams
     * and closes them.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Examples: width 12 gives a division of 4. Width 5 gives 1, which is not above 1, so the
     * previous division stays.
     */
    @Override
    public void onBarWidthChanged(int width) {
        this.barWidth = width;
        int divison = width / 3;
        if (divison > 1) {
            division = divison;
        }
        Log.i(TAG, "onBarWidthChanged: division" +division);
        addLineRenderer();
    }

    @Override
    public void onBarHeightChanged(int height) {
        Log.i(TAG, "onBarheightChange: "+height);
        // Stored in a static field that other classes can read. It is not passed to the renderer
        // here.
        barHeight = height;
    }

    @Override
    public void onBarColorChangeListener(int color) {
        this.barColor = color;
        addLineRenderer();
    }

    @Override
    public void onColorCycleStateChanged(boolean isCycleColor) {
        this.isCycleColor = isCycleColor;
        addLineRenderer();
    }

    @Override
    public void onSpectrumChanged(boolean visible) {
        if (visible){
            visualizerView.setVisibility(View.VISIBLE);
        }
        else{
            // GONE also removes the visualizer from the layout instead of only hiding it.
            visualizerView.setVisibility(View.GONE);
        }
    }

    /**
     * Static, so the value is shared by all instances and kept between screens.
     */
    public static double barHeight = 30;

    public void hideVisibleFragement(View view) {
        hideVisibleFragement();
    }


    /**
     * Fades the options frame to alpha 0 over 200 ms, then sets it to GONE after a matching 200 ms
     * delay. Calling this while the frame is already hidden does nothing.
     */
    public void hideVisibleFragement() {
        if (optionsframe.getVisibility() == View.VISIBLE) {
            optionsframe.animate().alpha(0).setDuration(200);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    optionsframe.setVisibility(View.GONE);
                }
            }, 200);


        }
    }


    /**
     * Here position is 0-based, unlike the title in setDefaultTheme, so no 1 is subtracted. For
     * example, "love" at position 16 gives effectNumber 1 and themename "love2". The animation
     * loads from the given path, while fetchBitmap builds image paths from category and
     * effectNumber, so the two must point at the same effect folder.
     */
    @Override
    public void onEffectClick(String path,int position,String category) {

        // Old images are dropped before the new effect loads, because asset ids repeat across
        // effects.
        bitmaps.clear();
        switch (category){

            case "sad":
                break;
            case "love":
                effectNumber = position  % 15;
                break;
            case "birthday":
                effectNumber = position  % 5;
                break;
            case "romantic":
                effectNumber = position  % 8;
                break;
            case "neon":
                effectNumber = position  % 10;
                break;
            case "bubbles":
                effectNumber = position  % 6;
                break;
        }

        this.category = category;

        FileUtils.themename = category+(effectNumber + 1);
        setLottieAnimation(path);
    }

    LottieAnimationView lottieAnimationView;

    /**
     * Loads the animation JSON by asset name and starts playback right away.
     */
    private void setLottieAnimation(String path) {
        lottieAnimationView.setAnimation(path);
        lottieAnimationView.playAnimation();
    }

    /**
     * Decodes the asset, encodes it again as PNG into memory, and decodes those bytes into the
     * returned bitmap. PNG is lossless, so the quality of 70 has no effect. An IOException while
     * opening or closing the asset returns null.
     */
    Bitmap getBitmapFromAsset(String strName)
    {
        AssetManager assetManager = context.getAssets();

        InputStream istr;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(strName);
            Bitmap bitmap1 = BitmapFactory.decodeStream(istr);
            istr.close();

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap1.compress(Bitmap.CompressFormat.PNG, 70, stream);
            byte[] bytearray = stream.toByteArray();

            ByteArrayInputStream inputStream = new ByteArrayInputStream(bytearray);

           bitmap = BitmapFactory.decodeStream(inputStream);

        } catch (IOException e) {
            return null;
        }
        return bitmap;
    }

    /**
     * Creates a 250-high rectangle banner and adds it to bannerContainer. The container is made
     * visible only once an ad has loaded.
     */
    private void initBannerAd() {

        adView1 = new AdView(this, getResources().getString(R.string.bigbanner), AdSize.RECTANGLE_HEIGHT_250);

        // Add the ad view to your activity layout
        bannerContainer.addView(adView1);

        // Request an ad
        adView1.loadAd();

        adView1.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
                bannerContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

    }

    /**
     * Builds the path from category and effectNumber. Category "love" with effect 1 loads
     * effects/love/1/json/1.json.
     */
    void setLottieAnimation() {
        bitmaps.clear();
        lottieAnimationView.setAnimation("effects/"+ this.category +"/"+effectNumber+"/json/"+ effectNumber +".json");
        lottieAnimationView.playAnimation();
    }

    /**
     * Looks up images at effects/<category>/<n>/images/<id>.png. Each id is decoded once per
     * effect. A null result is cached too, because containsKey is then already true.
     */
    @Nullable
    @Override
    public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {

        String path = "effects/" +this.category +"/"+   effectNumber + "/images/" + lottieImageAsset.getId() + ".png";

        if(!bitmaps.containsKey(lottieImageAsset.getId()))
            bitmaps.put(lottieImageAsset.getId(),getBitmapFromAsset(path));



        return bitmaps.get(lottieImageAsset.getId());
    }

    /**
     * Opens a system chooser for any image type. The result comes back to onActivityResult under
     * PICK_FROM_GALLARY.
     */
    public void addImage(View view) {
        Intent intent = new Intent();

        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_FROM_GALLARY);

    }

    /**
     * Image replacement takes two steps. The picked URI is passed as a string to CropActivity
     * under code 102, and the crop result returns the file path in "selectedpath". After a new
     * image is shown, the music is started again if a player exists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_FROM_GALLARY && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Uri resultUri = data.getData();

                Intent cropactivity = new Intent(this,CropActivity.class);
                cropactivity.putExtra("path",resultUri.toString());

                startActivityForResult(cropactivity,GALLERY_IMAGE);

            } else {
                Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
            }
        }
        if (requestCode == GALLERY_IMAGE && resultCode == Activity.RESULT_OK) {
            if (data != null) {

                imagePath = data.getStringExtra("selectedpath");

                if (imagePath != null) {

                    Glide.with(context).load(imagePath).into(croppedimage);

                    if(musicFragement!=null && musicFragement.mediaPlayer!=null){
                        musicFragement.mediaPlayer.start();
                    }

                } else {
                    Toast.makeText(context, "Failed to load image", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Each call builds a new interstitial on the application context and starts loading it in the
     * background. option shows it only while the screen is not paused.
     */
    public void loadInterstitialF() {

        interstitialAdF = new com.facebook.ads.InterstitialAd(getApplicationContext(), getResources().getString(R.string.fullscreen_id));
        interstitialAdF.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });
        // Load the interstitial ad
        interstitialAdF.loadAd();
    }
}

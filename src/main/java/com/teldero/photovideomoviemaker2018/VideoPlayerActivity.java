/*
 * Plays the finished video whose path is held in FileUtils.finalvideopath, with play/pause, a
 * progress bar with time labels, delete and share actions, and an interstitial ad. onCreate starts
 * a background media-scanner task, loads the ad and calls show on it, binds the views, and then
 * init() sets up the VideoView. Once the video is prepared it starts, and a runnable repeating
 * every 100 ms copies the playback position into the seek bar and labels. Starting playback arms a
 * 2 second timer that fades the controls, and pausing cancels that timer. The isPause flag, set in
 * onPause and cleared in onResume, decides whether the ad is shown and when a new one is loaded.
 */
package com.teldero.photovideomoviemaker2018;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.teldero.photovideomoviemaker2018.utils.FileUtils;
import com.teldero.photovideomoviemaker2018.utils.Helper;

import java.io.File;
import java.net.URLConnection;

public class VideoPlayerActivity extends AppCompatActivity {
    private static final String TAG = "VIDEOPLAYERACTIVITY";
    /**
     * Replaced with a new instance by each loadInterstitialF call and destroyed in onPause.
     */
    private InterstitialAd interstitialAdF;
    ImageView playpause;
    SeekBar progressbar;
    TextView startValue, endValue;
    VideoView videoView;
    ConstraintLayout seekbar_container;
    String videoPath = "";
    Context context;
    /**
     * Set only in init, and only when a path exists; deleteVideo and shareVideo act on it.
     */
    File file;
    /**
     * Only the control-fade runnable is posted here, so removeCallbacksAndMessages(null) in
     * playPause cancels just that fade.
     */
    Handler handler = new Handler();
    private boolean isPause = false;

    /**
     * Fades the play button and the seek-bar container to transparent over 200 ms; playPause posts
     * it 2 seconds after playback starts.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            playpause.animate().alpha(0f).setDuration(200);
            seekbar_container.animate().alpha(0f)
                    .setDuration(200);
        }
    };

    /**
     * Kept apart from handler, so clearing the fade timer in playPause leaves the progress loop
     * running.
     */
    Handler seekBarHandler = new Handler();
    /**
     * Reposts itself every 100 ms until the activity is destroyed. The labels are "00:" plus
     * whole seconds: 3400 ms shows "00:03" and 12500 ms shows "00:12".
     */
    Runnable seekBarRunnable = new Runnable() {
        @Override
        public void run() {
            progressbar.setProgress(videoView.getCurrentPosition());
            // The maximum is set again on every tick because VideoView reports its real duration
            // only once the video is prepared, which is after init first sets it.
            progressbar.setMax(videoView.getDuration());
            endValue.setText("00:" + (videoView.getDuration() / 1000));
            if (videoView.getCurrentPosition() / 1000 > 9) {
                startValue.setText("00:" + (videoView.getCurrentPosition() / 1000));
            } else {
                startValue.setText("00:" + "0" + (videoView.getCurrentPosition() / 1000));
            }
            seekBarHandler.postDelayed(this, 100);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        context = this;
        // Keeps the display on while this window is visible, so playback is not cut off by the
        // screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // With no path init() only shows a toast and closes, so there is nothing to scan.
        if (FileUtils.finalvideopath != null) new AsyncTaskRunner().execute();
        // Load is started and show is called straight away; any exception from show is swallowed
        // so it cannot stop onCreate. In a fresh instance isPause is still false here.
        loadInterstitialF();
        try {
            if (!isPause) {
                interstitialAdF.show();
            }
        } catch (Exception e) {
        }
        progressbar = findViewById(R.id.video_seek_bar);
        startValue = findViewById(R.id.startTime);
        endValue = findViewById(R.id.endTime);
        seekbar_container = findViewById(R.id.seekbar_container);
        playpause = findViewById(R.id.play_pause);
        videoView = findViewById(R.id.video_view);
        // init must run after the views are bound, because it uses videoView, progressbar and both
        // labels.
        init();
        setSize();
    }

    /**
     * Gives the play button and the seek-bar container fixed sizes through Helper.setSize.
     */
    private void setSize() {
        Helper.setSize(playpause, 140, 140);
        Helper.setSize(seekbar_container, 1080, 250);
    }

    private void init() {
        videoPath = FileUtils.finalvideopath;
        if (videoPath != null) {
            file = new File(FileUtils.finalvideopath);
            videoView.setVideoPath(FileUtils.finalvideopath);
            // Starts playback automatically: when prepared, playPause finds the video not playing,
            // so it starts it and arms the fade timer.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    playPause();
                }
            });
            // Called before the video is prepared; seekBarRunnable sets the real maximum on its
            // ticks.
            progressbar.setMax(videoView.getDuration());
            // Starts the progress loop, which onDestroy stops.
            seekBarHandler.postDelayed(seekBarRunnable, 100);
            // At the end of playback only the play button fades back in with a play icon; the
            // seek-bar container's alpha is left as it is.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    playpause.setImageResource(R.drawable.play);
                    playpause.animate().alpha(1f).setDuration(200);
                }
            });
            startValue.setText("00:00");
            endValue.setText("00:" + (videoView.getDuration() / 1000));
        } else {
            Toast.makeText(context, "failed to load video please try again", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.resume();
        // A new ad is loaded only after a pause, because onPause destroyed the previous one.
        if (isPause) {
            isPause = false;
            loadInterstitialF();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
        // Set here while the ad is destroyed, so onBackPressed does not show it; onResume clears
        // it and loads a new one.
        isPause = true;
        if (interstitialAdF != null) {
            interstitialAdF.destroy();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the 100 ms loop so it no longer posts to views of a destroyed activity.
        seekBarHandler.removeCallbacks(seekBarRunnable);
    }

    /**
     * Takes a View so it can serve as a click handler; it only delegates to playPause.
     */
    public void playpause(View view) {
        playPause();

    }

    /**
     * Toggles playback. Pausing cancels any pending fade and shows the controls at full alpha.
     * Starting schedules them to fade out 2 seconds later.
     */
    private void playPause() {
        if (videoView.isPlaying()) {
            handler.removeCallbacksAndMessages(null);
            seekbar_container.animate().alpha(1f).setDuration(200);
            playpause.animate().alpha(1f).setDuration(200);
            videoView.pause();
            playpause.setImageResource(R.drawable.play);
        } else {
            handler.postDelayed(runnable, 2 * 1000);
            playpause.setImageResource(R.drawable.pause);
            videoView.start();
        }
    }

    /**
     * If the file exists and is deleted, a toast names it, this activity finishes and
     * MyCreationActivity opens. If deletion fails only a toast is shown. If the file is absent
     * nothing happens.
     */
    public void deleteVideo(View view) {
        if (file.exists()) {
            if (file.delete()) {

                Toast.makeText(context, file.getName() + " is deleted", Toast.LENGTH_LONG).show();
                finish();
                startActivity(new Intent(getApplicationContext(), MyCreationActivity.class));
            } else {
                Toast.makeText(context, "failed to delete", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shares the video through a chooser as a FileProvider content URI with read permission
     * granted, and a MIME type guessed from the file's extension.
     */
    public void shareVideo(View view) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // The authority passed is the package name, so it has to match the FileProvider authority
        // the app declares.
        Uri videoUri = FileProvider.getUriForFile(context, context.getPackageName(), file);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType(URLConnection.guessContentTypeFromName(file.getName()));
        shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
        context.startActivity(Intent.createChooser(shareIntent, "Share File"));
    }

    public void back(View view) {
        Log.i(TAG, "back: ");
        onBackPressed();
    }

    /**
     * show is attempted in both branches unless the activity has been paused since the last ad
     * load. After a video was just created a rate dialog appears; otherwise the activity closes
     * and MainActivity opens.
     */
    @Override
    public void onBackPressed() {
        try {
            if (!isPause) {
                interstitialAdF.show();
            }
        } catch (Exception e) {
        }

        if (FileUtils.isFromVideoCreation) {
            showRateDialog();
        } else {
            finish();
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
        }
    }

    /**
     * The dialog cannot be cancelled, so it closes only through its two buttons, and both finish
     * this activity. "Rate" opens the store app through a market: URI and falls back to the store
     * web page when no app handles it. "Later" opens MyCreationActivity.
     */
    private void showRateDialog() {
        final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
        dialog.setContentView(R.layout.ratedialog);
        ConstraintLayout parent;
        ImageView rateApp, later;
        parent = dialog.findViewById(R.id.dialog_constaint);
        rateApp = dialog.findViewById(R.id.rate_app);
        later = dialog.findViewById(R.id.later);
        Helper.setSize(parent, 656, 777, true);
        Helper.setSize(rateApp, 208, 76, true);
        Helper.setSize(later, 208, 76, true);

        dialog.setCancelable(false);
        rateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store screen out of the back stack once the user leaves it.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
                }
                dialog.dismiss();
                finish();
            }
        });
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
                Intent i = new Intent(getApplicationContext(), MyCreationActivity.class);
                startActivity(i);
            }
        });
        dialog.show();
    }

    /**
     * Clears isFromVideoCreation so a back press later returns to MainActivity instead of showing
     * the rate dialog. The started activity reads its path from FileUtils.finalvideopath.
     */
    public static void PlayVideo(Activity ctx, String videoPath) {
        FileUtils.isFromVideoCreation = false;
        ctx.startActivity(new Intent(ctx, VideoPlayerActivity.class));
    }

    /**
     * Shows a progress dialog and asks the media scanner and gallery to index the video in the
     * background. After the dialog closes it repeats the scan and the gallery refresh.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        private String resp;

        @Override
        protected void onPreExecute() {

            progressDialog = ProgressDialog.show(VideoPlayerActivity.this,
                    "ProgressDialog",
                    "Wait for  seconds");
        }

        @Override
        protected String doInBackground(String... params) {

            // This scan's callback only logs the scanned path and the content URI the scanner
            // assigned.
            MediaScannerConnection.scanFile(VideoPlayerActivity.this, new String[]{FileUtils.finalvideopath}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });
            Uri uri = Uri.parse(FileUtils.finalvideopath);
            refreshAndroidGallery(uri);
            MediaScannerConnection.scanFile(VideoPlayerActivity.this, new String[]{FileUtils.finalvideopath}
                    , null, null);
            // On KitKat and later a scan broadcast is sent for the "UnitedVideos" directory under
            // the external storage root. Older versions broadcast MEDIA_MOUNTED for the root
            // itself.
            File videoDir = new File(Environment.getExternalStorageDirectory(), "UnitedVideos");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaScanIntent.setData(Uri.fromFile(videoDir));
                VideoPlayerActivity.this.sendBroadcast(mediaScanIntent);
            } else {
                Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
                        + Environment.getExternalStorageDirectory()));
                VideoPlayerActivity.this.sendBroadcast(intent);
            }

            return resp;
        }

        @Override
        protected void onPostExecute(String result) {

            // Runs on the UI thread, where the dialog opened in onPreExecute can be dismissed.
            progressDialog.dismiss();

            MediaScannerConnection.scanFile(VideoPlayerActivity.this, new String[]{FileUtils.finalvideopath}, null, null);
            Uri uri = Uri.parse(FileUtils.finalvideopath);
            refreshAndroidGallery(uri);


        }

    }

    /**
     * Asks the system media scanner, by broadcast, to pick up the given file.
     */
    public void refreshAndroidGallery(Uri fileUri) {
        // Older versions broadcast MEDIA_MOUNTED for the whole external storage root
        // instead of one file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

            mediaScanIntent.setData(fileUri);
            sendBroadcast(mediaScanIntent);
        } else {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }

    /**
     * Builds a new interstitial from the fullscreen_id string resource, attaches a listener whose
     * callbacks all do nothing, and starts loading it.
     */
    public void loadInterstitialF() {
        interstitialAdF = new InterstitialAd(getApplicationContext(), getResources().getString(R.string.fullscreen_id));
        interstitialAdF.setAdListener(new InterstitialAdListener() {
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
        });
        interstitialAdF.loadAd();
    }
}

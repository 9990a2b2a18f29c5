/*
 * Plays one looping background track and lets the user pick another. loadMusicFromActivity and
 * loadMusic both reset the shared MediaPlayer and first try the path as a file or URI. If that
 * throws IOException, they retry it as an app asset, prepare it synchronously and hand the player
 * to the host through OnFragmentInteractionListener. isSourceSet and fromAssets record the outcome
 * of the latest load, which the play button and the selection report depend on.
 * loadMusicFromActivity creates the player and touches no views, so it must run before
 * onCreateView while the player is still null, because init dereferences it.
 */
package com.teldero.photovideomoviemaker2018.fragements;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.teldero.photovideomoviemaker2018.AssetsMusicSelectActivity;
import com.teldero.photovideomoviemaker2018.R;
import com.teldero.photovideomoviemaker2018.utils.Helper;

import java.io.File;
import java.io.IOException;

public class MusicFragement extends Fragment {

    public ImageView playpause;
    /**
     * Given to the host through onMediaPlayerAttached after each successful prepare;
     * loadMusicFromActivity is the only method here that creates it or checks it for null.
     */
    public MediaPlayer mediaPlayer;
    private ImageView addmusic;
    private static final int MUSICREQUEST = 200;
    public Context context;
    private TextView titletext;
    private static final String TAG = "MUSICFRAGEMENT";
    private String path;
    /**
     * True once a load has set a data source and no later failure cleared it; the play button
     * refuses to start while it is false.
     */
    private boolean isSourceSet = false;
    /**
     * Filled in onAttach or setmListener and nulled in onDetach; every successful load calls it,
     * so loads need it set.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Records which branch of the latest successful load worked: false for a plain path, true for
     * an asset. A failed load leaves the previous value.
     */
    private boolean fromAssets;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_music_fragement, container, false);

        context = getActivity();
        playpause = view.findViewById(R.id.play_pause);
        addmusic = view.findViewById(R.id.change_track);
        titletext = view.findViewById(R.id.music_title);

        // init runs after the three views are found and needs mediaPlayer to exist already.
        init();
        setSize();
        return view;
    }

    private void setSize() {
        Helper.setSize(playpause,100,100);
        Helper.setSize(addmusic, 100, 100);
    }

    /**
     * The player may have been started before this view existed, for example by
     * loadMusicFromActivity; the button then shows pause instead of the icon the layout sets.
     */
    private void init() {
        setUpMediaPlayer();
        setClickListners();

        if (mediaPlayer.isPlaying()) {
            playpause.setImageResource(R.drawable.main_pause);
        }
    }

    private void setClickListners() {
        playpause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing keeps the current position, so the next start resumes there. Starting is
                // refused with a toast while no load has succeeded.
                if(mediaPlayer.isPlaying()){
                    mediaPlayer.pause();
                    playpause.setImageResource(R.drawable.main_play);
                }else {
                    if (isSourceSet) {
                        mediaPlayer.start();
                        playpause.setImageResource(R.drawable.main_pause);
                    }else {
                        Toast.makeText(context, "Please set any music first", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        addmusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker's answer comes back in onActivityResult under MUSICREQUEST, with the
                // chosen path in the "path" extra.
                Intent i = new Intent(context, AssetsMusicSelectActivity.class);
                startActivityForResult(i,MUSICREQUEST);
            }
        });
    }

    /**
     * Shows the name of a path stored by an earlier load, so "songs/beat.mp3" gives "beat.mp3".
     * While nothing is loaded, it also registers a listener that starts playback once the player
     * is prepared.
     */
    private void setUpMediaPlayer() {
        if (path != null) {
            File f = new File(path);
            titletext.setText(f.getName());
        }

        if (!isSourceSet) {
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null Intent leaves message null, so with RESULT_OK it shows the selection-failed toast
        // instead of loading anything.
        if (requestCode == MUSICREQUEST) {
            String message = null;
            if (data != null) {
                message = data.getStringExtra("path");
            }
            if (resultCode == Activity.RESULT_OK) {
                if (message != null) {
                    loadMusic(message);
                    // fromAssets is whatever loadMusic left, so a path that only opened as an
                    // asset is reported with true. A track that failed to load is not reported.
                    if (isSourceSet) mListener.onMusicSelected(message,fromAssets);
                }else {
                    Toast.makeText(context, "failed to select music", Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(context, "Music selection cancelled", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads a track without touching any view: it creates the player on first use and adopts the
     * given context for asset lookup and toasts.
     */
    public void loadMusicFromActivity(String path, Context context) {
        if (mediaPlayer == null) {
            mediaPlayer =  new MediaPlayer();
        }
        this.context = context;
        try {
            this.path = path;
            // reset returns the player to its idle state, so a new data source can be set even
            // while a track is loaded or playing.
            mediaPlayer.reset();
            mediaPlayer.setLooping(true);
            mediaPlayer.setDataSource(this.path);
            // Set before prepare(); if prepare() throws and the asset retry fails too, it is cleared.
            isSourceSet = true;
            // prepare blocks until the player is ready, so onMediaPlayerAttached only receives a
            // prepared player.
            mediaPlayer.prepare(); // might take long!
            mListener.onMediaPlayerAttached(mediaPlayer);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            fromAssets = false;
        } catch (IOException e) {
            try {
                //path is an Asset
                AssetFileDescriptor assetFileDescriptor = context.getAssets().openFd(path);
                // Reached only when the plain path threw; the same string is now looked up as a
                // name inside the app's assets.
                this.path = path;
                mediaPlayer.reset();
                mediaPlayer.setLooping(true);
                // An asset lives inside the APK, so the player reads it through the shared
                // descriptor at its offset and length.
                mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                assetFileDescriptor.close();
                isSourceSet = true;
                mediaPlayer.prepare(); // might take long!
                mListener.onMediaPlayerAttached(mediaPlayer);
                // Only this asset branch reports the selection itself, always with fromAsset true;
                // the plain-path branch leaves reporting to its caller.
                mListener.onMusicSelected(this.path,true);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
                fromAssets = true;
            } catch (IOException e1) {
                // Neither load prepared the player, so it has no source to play.
                isSourceSet = false;
                Toast.makeText(context, "failed to load music", Toast.LENGTH_SHORT).show();
                Log.e(TAG, "onBindViewHolder: assetfiledescriptor ", e1);
            }
            Log.e(TAG, "loadMusic: ", e);
        }
    }

    /**
     * Uses the same two-step load as loadMusicFromActivity, but once the view exists: it swaps the
     * add button icon and its prepared listener also shows pause. It never reports the selection
     * itself; onActivityResult does that.
     */
    public void loadMusic(String path){
        try {
            this.path = path;
            mediaPlayer.reset();
            mediaPlayer.setLooping(true);
            mediaPlayer.setDataSource(this.path);
            isSourceSet = true;
            addmusic.setImageResource(R.drawable.change_music);
            mediaPlayer.prepare();
            mListener.onMediaPlayerAttached(mediaPlayer);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    playpause.setImageResource(R.drawable.main_pause);
                }
            });
            fromAssets = false;
        }catch (IOException e){
            try {
                AssetFileDescriptor assetFileDescriptor = context.getAssets().openFd(path);
                this.path = path;
                mediaPlayer.reset();
                mediaPlayer.setLooping(true);
                mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                assetFileDescriptor.close();
                isSourceSet = true;
                addmusic.setImageResource(R.drawable.change_music);
                mediaPlayer.prepare();
                mListener.onMediaPlayerAttached(mediaPlayer);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        playpause.setImageResource(R.drawable.main_pause);
                    }
                });
                fromAssets = true;
            } catch (IOException e1) {
                // Neither load prepared the player, so it has no source to play.
                isSourceSet = false;
                Toast.makeText(context, "failed to load music", Toast.LENGTH_SHORT).show();
                Log.e(TAG, "onBindViewHolder: assetfiledescriptor ", e1);
            }
            Log.e(TAG, "loadMusic: ", e);
        }
        // Runs after either outcome, so the title shows the requested name even when both loads
        // failed; for example, "music/a.mp3" is shown as "a.mp3".
        File f = new File(path);
        titletext.setText(f.getName());
    }

    public void setmListener(OnFragmentInteractionListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The host activity must implement OnFragmentInteractionListener, otherwise attaching throws.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * onMediaPlayerAttached receives the prepared player after each successful load.
     * onMusicSelected receives the chosen path and whether it was opened as an asset.
     */
    public interface OnFragmentInteractionListener {
        void onMediaPlayerAttached(MediaPlayer mediaPlayer);
        void onMusicSelected(String path, boolean fromAsset);
    }
}

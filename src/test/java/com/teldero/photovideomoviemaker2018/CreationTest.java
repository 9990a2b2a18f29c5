/*
 * Robolectric tests for the finished-video side of the app: the static entry points called from
 * outside it, the list of saved videos, and the player with its share, delete and back actions.
 * Before each test, reset points the static FileUtils paths at a fresh app folder holding one
 * small a.mp4. Navigation is checked by popping the next started activity from the shadow. Player
 * tests build VideoPlayerActivity through player(), which sets the path the player reads and keeps
 * the controller for later lifecycle steps.
 */
package com.teldero.photovideomoviemaker2018;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldero.photovideomoviemaker2018.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class CreationTest {
    /**
     * Three-byte a.mp4 in the app folder, written again before each test; the tests only need it
     * to exist and to be found by name.
     */
    File video;

    @Before
    public void reset() throws IOException {
        // The app and every test share these static FileUtils fields, so each test sets them back
        // to known values before anything reads them.
        FileUtils.defaultPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/MusicBeatVideoMakerParticleBeatVideoMaker";
        FileUtils.tempfiles = FileUtils.defaultPath + "/temp";
        FileUtils.finalvideopath = null;
        FileUtils.isFromVideoCreation = false;
        // The folder has to exist before the stream opens, or FileOutputStream fails.
        new File(FileUtils.defaultPath).mkdirs();
        video = new File(FileUtils.defaultPath, "a.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{1, 2, 3});
        }
    }

    /**
     * getNextStartedActivity removes the oldest recorded start, so each call checks one start. A
     * later call sees the next start, or fails on null when nothing else was started.
     */
    static String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void unityCallsIntoTheApp() {
        // The static entry points are called from a plain Activity, as an outside caller would
        // call them.
        Activity unity = Robolectric.buildActivity(Activity.class).setup().get();
        MainActivity.setPath(unity, video.getPath());
        assertEquals(video.getPath(), FileUtils.finalvideopath);
        assertEquals(FileUtils.defaultPath, MainActivity.getAppDerectory(unity));
        assertEquals("Music_Beat", MainActivity.getAppName(unity));
        MainActivity.Call(unity);
        assertEquals(MainActivity.class.getName(), started(unity));
        // The flag is set first so the test can see PlayVideo clear it.
        FileUtils.isFromVideoCreation = true;
        VideoPlayerActivity.PlayVideo(unity, video.getPath());
        assertEquals(VideoPlayerActivity.class.getName(), started(unity));
        assertFalse(FileUtils.isFromVideoCreation);
    }

    @Test
    public void myCreationListsVideosAndPlaysTapped() throws IOException {
        // A non-video file in the same folder must not be listed, which is why the expected count
        // is 1 and not 2.
        new File(FileUtils.defaultPath, "note.txt").createNewFile();
        TestSupport.grantPermissions();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.mycreation.performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(MyCreationActivity.class.getName(), open.getComponent().getClassName());
        MyCreationActivity c = Robolectric.buildActivity(MyCreationActivity.class, open).setup().get();
        TestSupport.idle();
        RecyclerView list = c.findViewById(R.id.creation_recycler);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("a.mp4", ((TextView) list.getChildAt(0).findViewById(R.id.videoname)).getText().toString());
        // Tapping a row stores the row's absolute path and marks the start as coming from the
        // creation list before the player opens.
        list.getChildAt(0).findViewById(R.id.video_constraint).performClick();
        assertEquals(VideoPlayerActivity.class.getName(), started(c));
        assertEquals(video.getAbsolutePath(), FileUtils.finalvideopath);
        assertTrue(FileUtils.isFromVideoCreation);
        c.onBackPressed();
        assertEquals(MainActivity.class.getName(), started(c));
    }

    @Test
    public void myCreationWithoutPermissionOnlyAsksForIt() {
        TestSupport.grantPermissions();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(home).getLastRequestedPermission());
        // Permission is denied only after launch, so the launch itself asks for nothing and only
        // the click triggers the request.
        shadowOf(home.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.mycreation.performClick();
        // Robolectric records the permission request as a started activity. This call removes it,
        // so the null check that follows proves nothing else was started.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivity().getAction());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.isFinishing());
        assertNotNull(shadowOf(home).getLastRequestedPermission());
    }

    ActivityController<VideoPlayerActivity> controller;

    VideoPlayerActivity player() {
        // The player reads its video from this static path. The executor override runs AsyncTask
        // work inline, so the idle that follows sees finished results.
        FileUtils.finalvideopath = video.getAbsolutePath();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The controller is kept so the test can drive pause, stop and destroy later.
        VideoPlayerActivity p = (controller = Robolectric.buildActivity(VideoPlayerActivity.class).setup()).get();
        TestSupport.idle();
        return p;
    }

    /**
     * Returns the resource id that the ImageView's current drawable was built from; the tests use
     * it to tell the play and pause icons apart.
     */
    static int image(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playerPlaysSharesDeletes() {
        VideoPlayerActivity p = player();
        VideoView vv = p.findViewById(R.id.video_view);
        assertEquals(video.getAbsolutePath(), shadowOf(vv).getVideoPath());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(video.getAbsolutePath()));
        // The shadow never prepares the video on its own, so the listener is fired by hand.
        // Playback then starts and the button shows the pause icon.
        shadowOf(vv).getOnPreparedListener().onPrepared(null);
        assertTrue(vv.isPlaying());
        assertEquals(R.drawable.pause, image(p.playpause));
        p.playpause.performClick();
        assertFalse(vv.isPlaying());
        assertEquals(R.drawable.play, image(p.playpause));

        p.shareVideo(null);
        Intent send = shadowOf(p).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared video goes out as a content URI under the package authority, ending in the
        // file name.
        assertTrue(uri.toString().startsWith("content://com.teldero.photovideomoviemaker2018/"));
        assertTrue(uri.toString().endsWith("/a.mp4"));

        p.deleteVideo(null);
        assertFalse(video.exists());
        assertEquals(MyCreationActivity.class.getName(), started(p));
        assertTrue(p.isFinishing());
        // After delete, the seek bar update is still posted; only destroy removes it.
        assertTrue(p.seekBarHandler.hasCallbacks(p.seekBarRunnable));
        controller.pause().stop().destroy();
        assertFalse(p.seekBarHandler.hasCallbacks(p.seekBarRunnable));
    }

    @Test
    public void playerBackPaths() {
        VideoPlayerActivity p = player();
        p.onBackPressed();
        assertEquals(MainActivity.class.getName(), started(p));

        // When the player was opened from the creation list, back first shows a rate dialog.
        // Nothing is started until Later is tapped.
        FileUtils.isFromVideoCreation = true;
        p = player();
        p.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertNull(shadowOf(p).getNextStartedActivity());
        rate.findViewById(R.id.later).performClick();
        assertFalse(rate.isShowing());
        assertEquals(MyCreationActivity.class.getName(), started(p));

        // With no path, the player finishes at once and shows a toast.
        FileUtils.finalvideopath = null;
        p = Robolectric.buildActivity(VideoPlayerActivity.class).setup().get();
        assertTrue(p.isFinishing());
        assertEquals("failed to load video please try again", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Tests for VideoMakerActivity, which plays a theme's music over its image with a Lottie effect
 * and a spectrum bar view, and on save sends a message to the Unity player. launch copies stub
 * theme files under temp and starts the activity with a VideoFile that points at them. reset must
 * run first, so paths and the static fragment settings hold known values. Bars are checked by
 * feeding the Visualizer a fixed FFT frame, drawing the view on a 300x300 canvas and reading the
 * lines it drew.
 */
package com.teldero.photovideomoviemaker2018;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.audiofx.Visualizer;
import android.os.Environment;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.teldero.photovideomoviemaker2018.fragements.SpectrumFragement;
import com.teldero.photovideomoviemaker2018.utils.FileUtils;
import com.teldero.photovideomoviemaker2018.utils.VideoFile;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class MakerTest {
    /**
     * Theme image and music copied by the latest launch; they are static so other tests can read
     * them after launch returns.
     */
    static File img, mp3;
    /**
     * Controller of the latest launch, kept so later lifecycle steps can be driven.
     */
    static ActivityController<VideoMakerActivity> controller;

    @Before
    public void reset() {
        // Resets the static state read by the maker and its fragments: paths, theme name, bar
        // visibility, color and height, and the recorded Unity messages.
        FileUtils.defaultPath = Environment.getExternalStorageDirectory() + "/MusicBeatVideoMakerParticleBeatVideoMaker";
        FileUtils.tempfiles = FileUtils.defaultPath + "/temp";
        FileUtils.themename = "";
        SpectrumFragement.isBarVisible = true;
        SpectrumFragement.selectedColor = Color.WHITE;
        VideoMakerActivity.barHeight = 30;
        UnityPlayer.messages.clear();
        TestSupport.grantPermissions();
        TestSupport.media();
    }

    static VideoMakerActivity launch(String category, String title) throws Exception {
        // Theme files sit under temp/<category> and are named by title. The same stub image and
        // music are copied for every category and title, so only the names differ.
        File dir = new File(FileUtils.tempfiles, category);
        dir.mkdirs();
        img = new File(dir, title + ".jpg");
        mp3 = new File(dir, title + ".mp3");
        Files.copy(new File("stubs/themeserver/content/Love/1/image.jpg").toPath(), img.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.copy(new File("stubs/themeserver/content/Love/1/music.mp3").toPath(), mp3.toPath(), StandardCopyOption.REPLACE_EXISTING);
        VideoFile f = new VideoFile(title, category, 0);
        f.setDownloadedImagePath(img.getPath());
        f.setDownloadedMp3Path(mp3.getPath());
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoMakerActivity.class).putExtra("videofile", f);
        return (controller = Robolectric.buildActivity(VideoMakerActivity.class, i).setup()).get();
    }

    static LottieComposition asset(String path) {
        return LottieCompositionFactory.fromAssetSync(RuntimeEnvironment.getApplication(), path).getValue();
    }

    // Lottie's view takes a cached composition, so one parsed before the view loads is the one it shows.
    static void waitEffect(VideoMakerActivity a, LottieComposition c) {
        // This is an identity check: the view must show the very composition the test parsed.
        TestSupport.idleUntil(() -> ((LottieAnimationView) a.findViewById(R.id.animationview)).getComposition() == c);
    }

    // Feeds the linked Visualizer a loud FFT frame, then draws the bars view.
    static ShadowCanvas draw(VideoMakerActivity a) {
        // The Visualizer is a private field of the bars view, so it is read by reflection.
        ShadowVisualizer v = shadowOf((Visualizer) ReflectionHelpers.getField(a.visualizerView, "visualizer"));
        v.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getFft(byte[] fft) {
                // Every FFT byte is 100, so each bar gets the same nonzero magnitude. Returning 0
                // matches Visualizer.SUCCESS.
                Arrays.fill(fft, (byte) 100);
                return 0;
            }
        });
        v.triggerDataCapture();
        // All bar counts asserted below are for this 300x300 canvas.
        Canvas c = new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
        a.visualizerView.draw(c);
        return shadowOf(c);
    }

    static float barLength(ShadowCanvas c) {
        ShadowCanvas.LinePaintHistoryEvent e = c.getDrawnLine(0);
        // Bars are drawn upward, so start minus stop is the first bar's height in pixels.
        return e.startY - e.stopY;
    }

    @Test
    public void makerShowsThemeImageMusicEffectAndBars() throws Exception {
        LottieComposition effect = asset("effects/love/0/json/0.json");
        VideoMakerActivity a = launch("Love", "1");
        ImageView image = a.findViewById(R.id.cropped_image);
        TestSupport.idleUntil(() -> image.getDrawable() != null);
        waitEffect(a, effect);
        assertEquals("love1", FileUtils.themename);
        // The music fragment and the activity share one MediaPlayer, which loops the copied mp3.
        assertSame(a.musicFragement.mediaPlayer, a.mediaPlayer);
        assertEquals(DataSource.toDataSource(mp3.getPath()), shadowOf(a.mediaPlayer).getDataSource());
        assertTrue(a.mediaPlayer.isLooping() && a.mediaPlayer.isPlaying());
        ShadowCanvas c = draw(a);
        assertTrue(c.getLinePaintHistoryCount() > 0);
        assertTrue(barLength(c) > 0);
        // The wake lock is released on pause, taken again on resume, and released again on
        // destroy.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        controller.pause();
        assertFalse(lock.isHeld());
        controller.resume();
        assertTrue(lock.isHeld());
        a.back(null);
        assertTrue(a.isFinishing());
        assertEquals(VideoChooserActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
        assertFalse(lock.isHeld());
        // java.util.Timer refuses new tasks once it is cancelled, so the throw shows that destroy
        // cancelled the timer.
        assertThrows(IllegalStateException.class, () -> a.timerObj.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 1));
    }

    @Test
    public void particleToolListsCategoriesAndPlaysTappedEffect() throws Exception {
        VideoMakerActivity a = launch("Love", "1");
        a.findViewById(R.id.add_particles).performClick();
        TestSupport.idle();
        View f = a.particleEffectFragment.getView();
        RecyclerView cats = f.findViewById(R.id.category_recycler), effects = f.findViewById(R.id.effects_recycler);
        // There are 6 categories. The first list shows 15 effects, and the category at position 2
        // has 5.
        assertEquals(6, cats.getAdapter().getItemCount());
        assertEquals(15, effects.getAdapter().getItemCount());
        cats.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.category_container).performClick();
        TestSupport.idle();
        assertEquals(5, effects.getAdapter().getItemCount());
        LottieComposition effect = asset("effects/birthday/3/json/3.json");
        ImageView thumb = effects.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.animationview);
        TestSupport.idleUntil(() -> thumb.getDrawable() != null);
        thumb.performClick();
        // The effect at position 3 in that category gives the theme name birthday4.
        assertEquals("birthday4", FileUtils.themename);
        waitEffect(a, effect);
    }

    @Test
    public void spectrumToolChangesBars() throws Exception {
        VideoMakerActivity a = launch("Love", "1");
        a.findViewById(R.id.visulizer_button).performClick();
        TestSupport.idle();
        View f = a.spectrumFragement.getView();
        f.findViewById(R.id.none_spectrum_radiobutton).performClick();
        // None hides the bars view and clears the static flag; Bar shows the view again and sets
        // the flag.
        assertEquals(View.GONE, a.visualizerView.getVisibility());
        assertFalse(SpectrumFragement.isBarVisible);
        f.findViewById(R.id.bar_spectrum_radiobutton).performClick();
        assertEquals(View.VISIBLE, a.visualizerView.getVisibility());
        assertTrue(SpectrumFragement.isBarVisible);
        SeekBar width = f.findViewById(R.id.bar_width_seekbar), height = f.findViewById(R.id.bar_height_seekbar);
        width.setProgress(60);
        ShadowCanvas c = draw(a);
        // At width 60 the stroke is 60 px and the canvas gets 26 lines.
        assertEquals(60, c.getDrawnLine(0).paint.getStrokeWidth(), 0);
        assertEquals(26, c.getLinePaintHistoryCount());
        float full = barLength(c);
        height.setProgress(15);
        // Progress 5 is ignored, so barHeight stays at 15. Halving the height from 30 to 15 halves
        // each bar's length.
        height.setProgress(5);
        assertEquals(15, VideoMakerActivity.barHeight, 0);
        assertEquals(full / 2, barLength(draw(a)), 0.01);
        SpectrumFragement.selectedColor = Color.RED;
        f.findViewById(R.id.change_color_button).performClick();
        // Button -1 is the dialog's positive button; confirming it applies the static selected
        // color.
        ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
        TestSupport.idle();
        assertEquals(Color.RED, draw(a).getDrawnLine(0).paint.getColor());
        ImageView cycle = f.findViewById(R.id.cycle_color_switch);
        // Turning color cycling on switches the icon to on and replaces the fixed color; turning
        // it off restores red.
        cycle.performClick();
        assertEquals(R.drawable.on, shadowOf(cycle.getDrawable()).getCreatedFromResId());
        assertNotEquals(Color.RED, draw(a).getDrawnLine(0).paint.getColor());
        cycle.performClick();
        assertEquals(R.drawable.off, shadowOf(cycle.getDrawable()).getCreatedFromResId());
        assertEquals(Color.RED, draw(a).getDrawnLine(0).paint.getColor());
    }

    @Test
    public void saveSendsRecordingMessage() throws Exception {
        VideoMakerActivity a = launch("Love", "1");
        a.option(null);
        assertEquals(1, UnityPlayer.messages.size());
        // The message goes to UIManager with the method startrecoring. Its argument is the image,
        // mp3, theme name and color as r/g/b, joined by #; white gives 255/255/255.
        assertArrayEquals(new String[]{"UIManager", "startrecoring", img + "#" + mp3 + "#love1#255/255/255"}, UnityPlayer.messages.get(0));
        assertTrue(a.isFinishing());
        a = launch("Love", "1");
        a.findViewById(R.id.visulizer_button).performClick();
        TestSupport.idle();
        a.spectrumFragement.getView().findViewById(R.id.none_spectrum_radiobutton).performClick();
        a.option(null);
        // With the bars hidden, the color field becomes s, and the save sets isBarVisible back to
        // true.
        assertEquals(img + "#" + mp3 + "#love1#s", UnityPlayer.messages.get(1)[2]);
        assertTrue(SpectrumFragement.isBarVisible);
    }

    @Test
    public void themeEffectAndBarDivisionRules() throws Exception {
        LottieComposition effect = asset("effects/love/1/json/1.json");
        // Theme names are not simply category plus title: Love 17 maps to love2 with effect file
        // 1.json, Birthday 7 to birthday2, and Sad 5 to sad1.
        VideoMakerActivity a = launch("Love", "17");
        assertEquals("love2", FileUtils.themename);
        waitEffect(a, effect);
        launch("Birthday", "7");
        assertEquals("birthday2", FileUtils.themename);
        a = launch("Sad", "5");
        assertEquals("sad1", FileUtils.themename);
        // onEffectClick sets the theme name from its arguments: love with 17 gives love3, and sad
        // with 4 gives sad3.
        a.onEffectClick("effects/love/2/json/2.json", 17, "love");
        assertEquals("love3", FileUtils.themename);
        a.onEffectClick("effects/sad/0/json/0.json", 4, "sad");
        assertEquals("sad3", FileUtils.themename);
        // Line counts are 64 at the starting width, 52 at width 30 and 52 at width 4. Width 4
        // draws no more lines than width 30, though its stroke is 4.
        assertEquals(64, draw(a).getLinePaintHistoryCount());
        a.onBarWidthChanged(30);
        assertEquals(52, draw(a).getLinePaintHistoryCount());
        a.onBarWidthChanged(4);
        ShadowCanvas c = draw(a);
        assertEquals(52, c.getLinePaintHistoryCount());
        assertEquals(4, c.getDrawnLine(0).paint.getStrokeWidth(), 0);
    }
}

/*
 * Drives the maker's music tool and its two track pickers under Robolectric, clicking views and
 * handing activity results back by hand. Each tool test first calls openTool, which fills the
 * shared fields a and m; pick then clicks change track and feeds the picker's result back to the
 * maker. The set-up makes both bundled asset paths throw when given straight to a media player. So
 * a track that plays after a bundled pick must come from the copied temp.mp3. The last two tests
 * open the bundled-tracks picker and the device folder picker on their own, without the maker.
 */
package com.teldero.photovideomoviemaker2018;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldero.photovideomoviemaker2018.adapters.AssestsMusicAdapter;
import com.teldero.photovideomoviemaker2018.fragements.MusicFragement;
import com.teldero.photovideomoviemaker2018.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MusicToolTest {
    /**
     * Both fields stay null until openTool runs, and pick and the tool tests read them.
     */
    VideoMakerActivity a;
    MusicFragement m;

    @Before
    public void reset() throws Exception {
        new MakerTest().reset();
        TestSupport.media("musics/beat1.mp3", "musics/beat2.mp3");
    }

    /**
     * Idling after the click runs the work the click posted to the main looper, and only then is
     * the activity's musicFragement field read into m.
     */
    void openTool() throws Exception {
        a = MakerTest.launch("Love", "1");
        a.findViewById(R.id.add_music).performClick();
        TestSupport.idle();
        m = a.musicFragement;
    }

    // Change track, then the picker's result comes back to the maker.
    Intent pick(int result, String path) {
        m.getView().findViewById(R.id.change_track).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        // A null path sends back no data Intent at all, which musicResultRules uses for its
        // failure case. Otherwise the path travels in the "path" extra, the same way both pickers
        // return it.
        shadowOf(a).receiveResult(i, result, path == null ? null : new Intent().putExtra("path", path));
        TestSupport.idle();
        // Returns the Intent the click started, so a test can check which picker was opened.
        return i;
    }

    static View row(RecyclerView list, int position, int id) {
        // Throws NullPointerException if the row at that position is not bound yet, so callers
        // idle first.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    static byte[] bytes(String path) throws Exception {
        // The path is resolved against the working directory, which is how the tests read
        // src/main/assets.
        return Files.readAllBytes(new File(path).toPath());
    }

    @Test
    public void musicToolPlaysAndChangesTrack() throws Exception {
        openTool();
        assertSame(m, a.getSupportFragmentManager().findFragmentById(R.id.options_frame));
        View play = m.getView().findViewById(R.id.play_pause);
        // Playback is already running when the tool opens, with no click needed.
        assertTrue(m.mediaPlayer.isPlaying());
        play.performClick();
        assertFalse(m.mediaPlayer.isPlaying());
        play.performClick();
        assertTrue(m.mediaPlayer.isPlaying());
        Intent i = pick(Activity.RESULT_OK, "musics/beat2.mp3");
        assertEquals(AssetsMusicSelectActivity.class.getName(), i.getComponent().getClassName());
        // beat2's asset path would throw if played directly, so this only passes if the tool
        // switched to the copy checked below.
        assertTrue(m.mediaPlayer.isPlaying());
        assertEquals("beat2.mp3", ((TextView) m.getView().findViewById(R.id.music_title)).getText().toString());
        File copy = new File(FileUtils.tempfiles, "temp.mp3");
        // After a bundled pick, musicPath points at the copy under FileUtils.tempfiles, not at the
        // asset path.
        assertEquals(copy.getPath(), a.musicPath);
        assertArrayEquals(bytes("src/main/assets/musics/beat2.mp3"), bytes(copy.getPath()));
    }

    @Test
    public void musicResultRules() throws Exception {
        openTool();
        // RESULT_CANCELED and an OK result without data each end in their own toast.
        pick(Activity.RESULT_CANCELED, null);
        assertEquals("Music selection cancelled", ShadowToast.getTextOfLatestToast());
        pick(Activity.RESULT_OK, null);
        assertEquals("failed to select music", ShadowToast.getTextOfLatestToast());
        pick(Activity.RESULT_OK, "musics/beat2.mp3");
        pick(Activity.RESULT_OK, "musics/beat1.mp3");
        // Both bundled picks write the same temp.mp3, so after beat2 and then beat1 the file holds
        // beat1's bytes.
        assertArrayEquals(bytes("src/main/assets/musics/beat1.mp3"), bytes(FileUtils.tempfiles + "/temp.mp3"));
        // A path outside the assets, here MakerTest.mp3, is used as given: musicPath equals it
        // exactly.
        pick(Activity.RESULT_OK, MakerTest.mp3.getPath());
        assertEquals(MakerTest.mp3.getPath(), a.musicPath);
        assertTrue(m.mediaPlayer.isPlaying());
    }

    @Test
    public void bundledTracksPickerReturnsChosenTrack() {
        AssetsMusicSelectActivity s = Robolectric.buildActivity(AssetsMusicSelectActivity.class).setup().get();
        RecyclerView list = s.findViewById(R.id.assets_recycler_view);
        TestSupport.idleUntil(() -> list.getAdapter() != null);
        TestSupport.idle();
        // Three bundled tracks are listed, and the result below shows that row 1 is beat2.
        assertEquals(3, list.getAdapter().getItemCount());
        // Confirming with nothing selected gives a toast and leaves the picker open.
        s.option(null);
        assertEquals("Please select atleast one music file", ShadowToast.getTextOfLatestToast());
        assertFalse(s.isFinishing());
        // Tapping the thumbnail plays a preview through the adapter's own MediaPlayer. Tapping the
        // row body is what selects the track.
        row(list, 1, R.id.thum_image).performClick();
        TestSupport.idle();
        assertTrue(((AssestsMusicAdapter) list.getAdapter()).mediaPlayer.isPlaying());
        row(list, 1, R.id.parentconstraint).performClick();
        TestSupport.idle();
        s.option(null);
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        assertEquals("musics/beat2.mp3", shadowOf(s).getResultIntent().getStringExtra("path"));
        // device_musics opens the device picker, and whatever path it returns becomes this
        // picker's own result.
        s.device_musics(null);
        Intent i = shadowOf(s).getNextStartedActivity();
        assertEquals(MusicSelectionActivity.class.getName(), i.getComponent().getClassName());
        shadowOf(s).receiveResult(i, Activity.RESULT_OK, new Intent().putExtra("path", "/sdcard/a.mp3"));
        assertEquals("/sdcard/a.mp3", shadowOf(s).getResultIntent().getStringExtra("path"));

        // Done while the list is still loading.
        ShadowPausedAsyncTask.overrideExecutor(r -> { });
        // The no-op executor set above drops every AsyncTask handed to it, so option runs before
        // any such loading and must not close the picker.
        s = Robolectric.buildActivity(AssetsMusicSelectActivity.class).setup().get();
        s.option(null);
        assertFalse(s.isFinishing());
    }

    @Test
    public void deviceMusicPickerListsFoldersAndFiles() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // Five files are made but only two folders are listed: the dot-named folder and the folder
        // holding only a PNG are left out.
        for (String f : new String[]{"Music/a.mp3", "Music/notes.txt", "Rings/r.ogg", ".hidden/h.mp3", "Empty/x.png"}) {
            new File(root, f).getParentFile().mkdirs();
            new File(root, f).createNewFile();
        }
        MusicSelectionActivity d = Robolectric.buildActivity(MusicSelectionActivity.class).setup().get();
        RecyclerView folders = d.findViewById(R.id.music_folder_recycler), files = d.findViewById(R.id.music_file_recycler);
        TestSupport.idleUntil(() -> folders.getAdapter() != null);
        TestSupport.idle();
        assertEquals(2, folders.getAdapter().getItemCount());
        assertEquals("Rings", ((TextView) row(folders, 1, R.id.foldername)).getText().toString());
        // With no folder tapped, the files list already shows a.mp3 from Music, the first folder.
        assertEquals("a.mp3", ((TextView) row(files, 0, R.id.foldername)).getText().toString());
        row(folders, 1, R.id.parentconstraint).performClick();
        TestSupport.idle();
        // Tapping Rings swaps the files list to its single r.ogg.
        assertEquals(1, files.getAdapter().getItemCount());
        // A folder tap selects no file, so option shows a toast and the activity stays open.
        d.option(null);
        assertEquals("Failed to Select Music Please try again", ShadowToast.getTextOfLatestToast());
        assertFalse(d.isFinishing());
        row(files, 0, R.id.parentconstraint).performClick();
        d.option(null);
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
        // The result is the full path under external storage, not just the file name.
        assertEquals(new File(root, "Rings/r.ogg").getPath(), shadowOf(d).getResultIntent().getStringExtra("path"));
    }
}

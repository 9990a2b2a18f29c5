/*
 * Robolectric tests for the path from the home screen into the theme chooser and on to the video
 * maker. They cover permission gating, category and theme listing, offline and server-error
 * toasts, downloading a theme's image and music, and reuse of files already downloaded. setUp
 * starts the theme server and grants permissions before each test. A replaced default
 * ProxySelector records every URI the app connects to and can hold image.jpg requests on the
 * shared imageHold latch. Tests that install it put the real selector back in finally.
 */
package com.teldero.photovideomoviemaker2018;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.teldero.photovideomoviemaker2018.adapters.VideoListAdapter;
import com.teldero.photovideomoviemaker2018.fragements.VideoListFragment;
import com.teldero.photovideomoviemaker2018.utils.FileUtils;
import com.teldero.photovideomoviemaker2018.utils.VideoFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class ChooserTest {
    /**
     * Server fixture folder of the first Love theme; its files are the bytes a download must
     * reproduce.
     */
    static final String LOVE = "stubs/themeserver/content/Love/1/";
    /**
     * Folder where the app saves Love theme downloads.
     */
    File dir;

    @Before
    public void setUp() throws IOException {
        // Clears Glide's singleton so images and state loaded in one test don't carry over to the
        // next.
        Glide.tearDown();
        TestSupport.startServer();
        TestSupport.grantPermissions();
        dir = new File(FileUtils.tempfiles, "Love");
        File[] old = dir.listFiles();
        // Deletes earlier downloads, so a theme shows as downloaded only when the test itself puts
        // files there.
        for (int i = 0; old != null && i < old.length; i++) old[i].delete();
    }

    /** Records the URIs the app connects to (Glide, downloads, OkHttp) on their way to the proxy. */
    static final ProxySelector real = ProxySelector.getDefault();
    /** Holds the theme image's request until counted down. */
    static CountDownLatch imageHold = new CountDownLatch(0);

    /**
     * Installs a selector that appends every URI to the returned list and blocks requests for
     * image.jpg until imageHold reaches zero; the default latch has count 0, so nothing waits
     * unless a test replaces it.
     */
    static List<String> recordUris() {
        final List<String> uris = new ArrayList<>();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Connections come from background threads, so the list is locked on each add here
                // and on each read in has.
                synchronized (uris) {
                    uris.add(uri.toString());
                }
                try {
                    if (uri.getPath().endsWith("image.jpg")) imageHold.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                // Delegating to the real selector leaves actual routing unchanged.
                return real.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
                real.connectFailed(uri, sa, e);
            }
        });
        return uris;
    }

    static boolean has(List<String> uris, String s) {
        synchronized (uris) {
            return uris.contains(s);
        }
    }

    /**
     * Takes the first fragment the manager holds, which these tests rely on being the Love page.
     */
    static VideoListFragment page(VideoChooserActivity a) {
        return (VideoListFragment) a.getSupportFragmentManager().getFragments().get(0);
    }

    static RecyclerView list(VideoChooserActivity a) {
        final RecyclerView r = page(a).getView().findViewById(R.id.videolistrecycler);
        // Waits until the fragment has its adapter and has laid out the first item, meaning the
        // theme list has arrived from the server.
        TestSupport.idleUntil(() -> r.getAdapter() != null && r.findViewHolderForAdapterPosition(0) != null);
        return r;
    }

    static VideoListAdapter.ViewHolder item(RecyclerView r, int i) {
        return (VideoListAdapter.ViewHolder) r.findViewHolderForAdapterPosition(i);
    }

    static int icon(VideoListAdapter.ViewHolder h) {
        // Reads, through Robolectric's shadow, which drawable resource the status button's image
        // was created from.
        return shadowOf(h.status_button.getDrawable()).getCreatedFromResId();
    }

    /**
     * With all permissions granted, the choose button opens the chooser; with RECORD_AUDIO denied,
     * it must request permissions with INTIAL_PERMISSION_REQUEST and start nothing.
     */
    @Test
    public void startOpensChooserOnlyWithPermission() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.choose_image).performClick();
        assertEquals(VideoChooserActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.RECORD_AUDIO);
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity s = shadowOf(home);
        while (s.getNextStartedActivity() != null) ;
        // Compared by identity afterwards to prove that the click made a new request rather than
        // leaving one from setup.
        Object before = s.getLastRequestedPermission();
        home.findViewById(R.id.choose_image).performClick();
        assertNotSame(before, s.getLastRequestedPermission());
        assertEquals(MainActivity.INTIAL_PERMISSION_REQUEST, s.getLastRequestedPermission().requestCode);
        assertNull(s.getNextStartedActivity());
    }

    /**
     * Checks that the strip has six categories, the theme host was requested, the Love page shows
     * two themes with the second titled Love_Theme_1, and tapping category 2 moves the pager
     * there.
     */
    @Test
    public void chooserShowsCategoriesAndThemes() {
        List<String> uris = recordUris();
        try {
            VideoChooserActivity a = Robolectric.buildActivity(VideoChooserActivity.class).setup().get();
            RecyclerView strip = a.findViewById(R.id.category_recycler);
            assertEquals(6, strip.getAdapter().getItemCount());
            RecyclerView r = list(a);
            assertTrue(has(uris, "https://videostatus.example/"));
            assertEquals(2, r.getAdapter().getItemCount());
            assertEquals("Love_Theme_1", ((TextView) r.findViewHolderForAdapterPosition(1).itemView
                    .findViewById(R.id.video_title)).getText().toString());

            strip.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.category_image).performClick();
            TestSupport.idle();
            assertEquals(2, ((ViewPager) a.findViewById(R.id.video_pager)).getCurrentItem());
            String base = VideoChooserActivity.CATEGORY_BASE;
            // After the tap, the test expects the press/ image for Birthday and the plain one for
            // Romantic, and the press/ image for Love from the first load.
            TestSupport.idleUntil(() -> has(uris, base + "press/03NEWVD_Music_Beat_Particle_Birthday.png")
                    && has(uris, base + "02NEWVD_Music_Beat_Particle_Romantic.png"));
            assertTrue(has(uris, base + "press/01NEWVD_Music_Beat_Particle_Love.png"));
        } finally {
            // Restores the real selector so later tests connect without recording.
            ProxySelector.setDefault(real);
        }
    }

    /**
     * With no active network the chooser toasts at once; with the network up but the server
     * stopped, it toasts "Network error" after the failed request.
     */
    @Test
    public void chooserToastsWhenOfflineOrServerFails() throws IOException {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the second half of the test can restore connectivity.
        NetworkInfo on = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(VideoChooserActivity.class).setup();
        assertEquals("No internet connection please connect to internet", ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(on);
        TestSupport.stopServer();
        try {
            Robolectric.buildActivity(VideoChooserActivity.class).setup();
            TestSupport.idleUntil(() -> "Network error".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restarted so later tests find the server running.
            TestSupport.startServer();
        }
    }

    /**
     * Tapping a theme downloads its image and music into the Love temp folder, and the maker opens
     * only after the held image request is released, even though the icon already shows
     * download_complete.
     */
    @Test
    public void tapThemeDownloadsAndOpensMaker() throws IOException {
        VideoChooserActivity a = Robolectric.buildActivity(VideoChooserActivity.class).setup().get();
        VideoListAdapter.ViewHolder h = item(list(a), 0);
        // A count of 1 makes the image.jpg request wait in the selector; recordUris is installed
        // only now, so the theme list loaded above was not held.
        imageHold = new CountDownLatch(1);
        recordUris();
        try {
            h.thumbContainer.performClick();
            // While the image is held, the status icon is expected to reach download_complete, but
            // no activity may start yet.
            TestSupport.idleUntil(() -> icon(h) == R.drawable.download_complete);
            assertNull(shadowOf(a).peekNextStartedActivity());
        } finally {
            // Releasing in finally keeps a failed assertion from leaving a connection thread
            // blocked.
            imageHold.countDown();
            ProxySelector.setDefault(real);
        }
        final ShadowActivity s = shadowOf(a);
        final File jpg = new File(dir, "1.jpg"), mp3 = new File(dir, "1.mp3");
        final byte[] image = Files.readAllBytes(new File(LOVE + "image.jpg").toPath());
        TestSupport.idleUntil(() -> s.peekNextStartedActivity() != null);
        // A size mismatch fails here before the byte comparison.
        assertEquals(image.length, jpg.length());
        assertArrayEquals(image, Files.readAllBytes(jpg.toPath()));
        assertArrayEquals(Files.readAllBytes(new File(LOVE + "music.mp3").toPath()), Files.readAllBytes(mp3.toPath()));
        assertEquals("100%", h.downloadProgress.getText().toString());
        assertEquals(R.drawable.download_complete, icon(h));
        assertMaker(s.getNextStartedActivity());
    }

    /**
     * Checks that the intent targets VideoMakerActivity and carries a VideoFile whose local image
     * and music paths are the Love temp files.
     */
    void assertMaker(Intent i) {
        assertEquals(VideoMakerActivity.class.getName(), i.getComponent().getClassName());
        VideoFile v = (VideoFile) i.getSerializableExtra("videofile");
        assertEquals(FileUtils.tempfiles + "/Love/1.jpg", v.getDownloadedImagePath());
        assertEquals(FileUtils.tempfiles + "/Love/1.mp3", v.getDownloadedMp3Path());
    }

    /**
     * Files already in the temp folder make theme 0 show as downloaded and open without a new
     * download; a running download blocks other taps, and a failed one toasts and resets the icon.
     */
    @Test
    public void downloadRules() throws IOException {
        dir.mkdirs();
        // One-byte files are enough for theme 0 to count as downloaded; theme 1 has none.
        Files.write(new File(dir, "1.jpg").toPath(), new byte[]{1});
        Files.write(new File(dir, "1.mp3").toPath(), new byte[]{2});
        VideoChooserActivity a = Robolectric.buildActivity(VideoChooserActivity.class).setup().get();
        VideoListAdapter.ViewHolder h = item(list(a), 0);
        assertEquals(R.drawable.download_complete, icon(h));
        assertEquals(R.drawable.download_video, icon(item(list(a), 1)));

        // Starts a download for title 9, which the test expects to fail, on item 0's holder, so
        // its progress and failure show on those views.
        page(a).onVideoItemClick(new VideoFile("9", "Love", 0), h, 0);
        // Tapped while that download is running, so the test expects the wait toast and no
        // activity.
        h.thumbContainer.performClick();
        assertEquals("Please wait while downloading other video", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        TestSupport.idleUntil(() -> "Failed to download video please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.download_video, icon(h));

        h.thumbContainer.performClick();
        assertMaker(shadowOf(a).getNextStartedActivity());
        // Still one byte, so opening the maker reused the existing file instead of downloading it
        // again.
        assertEquals(1, new File(dir, "1.jpg").length());
    }
}

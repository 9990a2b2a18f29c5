/*
 * Checks that the music list fragment, given a category argument, fills its recycler with exactly
 * two rows from the local theme server, titled track1 and track2 in that order. It also checks
 * that ChooserTest.has finds the music API address in the list taken from recordUris.
 */
package com.teldero.photovideomoviemaker2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.teldero.photovideomoviemaker2018.fragements.MusicListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ProxySelector;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicListTest {

    @Test
    public void listsTracksOfMusicServer() throws Exception {
        TestSupport.startServer();
        List<String> uris = ChooserTest.recordUris();
        try {
            FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            MusicListFragment f = new MusicListFragment();
            Bundle b = new Bundle();
            b.putString("category", "Love.png");
            f.setArguments(b);
            // commitNow attaches the fragment before it returns, so getView below is not null.
            a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
            final RecyclerView r = f.getView().findViewById(R.id.videolistrecycler);
            // The test idles the main looper until the adapter is set and row 1 is bound, because
            // the loop below reads the holders of rows 0 and 1.
            TestSupport.idleUntil(() -> r.getAdapter() != null && r.findViewHolderForAdapterPosition(1) != null);
            assertEquals(2, r.getAdapter().getItemCount());
            for (int i = 0; i < 2; i++) {
                assertEquals("track" + (i + 1), ((TextView) r.findViewHolderForAdapterPosition(i).itemView
                        .findViewById(R.id.foldername)).getText().toString());
            }
            assertTrue(ChooserTest.has(uris, "https://music-api.example/"));
        } finally {
            // Puts ChooserTest.real back as the default ProxySelector even when an assertion
            // fails.
            ProxySelector.setDefault(ChooserTest.real);
        }
    }
}

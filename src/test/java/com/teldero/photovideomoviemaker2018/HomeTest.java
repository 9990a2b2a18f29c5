/*
 * Tests for the home screen: when the consent dialog appears, creation of the app folder, the
 * storage permission request, the drawer's share, rate, more and privacy actions, and the exit
 * popup on back. The consent dialog is read from a static field in ConsentSDK.Builder, which reset
 * clears. launch builds MainActivity and drains the main looper, so startup work is done before
 * the checks run.
 */
package com.teldero.photovideomoviemaker2018;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.PopupWindow;

import androidx.core.view.GravityCompat;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.teldero.photovideomoviemaker2018.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        // The dialog lives in a static field, so clearing it lets each test tell whether its own
        // launch showed one.
        ConsentSDK.Builder.dialog = null;
        FileUtils.defaultPath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/MusicBeatVideoMakerParticleBeatVideoMaker";
    }

    MainActivity launch() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets startup work posted to the main looper finish before the checks run.
        TestSupport.idle();
        return a;
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void homeAsksConsentMakesFolderRequestsPermissions() {
        MainActivity a = launch();
        AlertDialog d = (AlertDialog) ConsentSDK.Builder.dialog;
        assertTrue(d.isShowing());
        // While the dialog is open, no permission request has been made; it follows the positive
        // answer.
        assertNull(shadowOf(a).getLastRequestedPermission());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertFalse(d.isShowing());
        // The answer is recorded under isDone in the consentpreff preferences, and the app folder
        // exists afterwards.
        assertTrue(app.getSharedPreferences("consentpreff", 0).getBoolean("isDone", false));
        assertTrue(new File(FileUtils.defaultPath).isDirectory());
        assertTrue(Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    @Test
    public void consentOnlyInEeaOnlineAndNotYetRecorded() {
        // The default locale is outside the EEA, so no dialog appears.
        launch();
        assertNull(ConsentSDK.Builder.dialog);
        RuntimeEnvironment.setQualifiers("de-rDE");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo net = cm.getActiveNetworkInfo();
        // Without an active network the EEA launch also shows no dialog; the network is restored
        // afterwards.
        shadowOf(cm).setActiveNetworkInfo(null);
        launch();
        assertNull(ConsentSDK.Builder.dialog);
        shadowOf(cm).setActiveNetworkInfo(net);
        // Once consent is recorded, the dialog is skipped and the launch goes straight to the
        // permission request.
        app.getSharedPreferences("consentpreff", 0).edit().putBoolean("isDone", true).commit();
        MainActivity a = launch();
        assertNull(ConsentSDK.Builder.dialog);
        assertNotNull(shadowOf(a).getLastRequestedPermission());
    }

    static void settle(MainActivity a) {
        // Each call toggles the drawer; one second of looper time lets the slide animation run its
        // steps.
        a.drawer_button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        a.drawerLayout.computeScroll(); // no drawing on the host to drive the slide
        TestSupport.idle();
    }

    @Test
    public void drawerShareRateMorePrivacy() {
        TestSupport.grantPermissions();
        MainActivity a = launch();
        settle(a);
        assertTrue(a.drawerLayout.isDrawerOpen(GravityCompat.START));
        // The second toggle closes the drawer fully.
        settle(a);
        assertFalse(a.drawerLayout.isDrawerVisible(GravityCompat.START));

        a.share.performClick();
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(a.getString(R.string.download) + "\n" + a.getString(R.string.app_name) + "\t \n"
                + a.getString(R.string.share_app_link) + a.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));

        a.rate.performClick();
        Intent rate = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + a.getPackageName(), rate.getDataString());
        // With activity checking on, starting an intent that no installed activity handles throws.
        // The market link therefore fails, and the app shows a toast and starts nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        a.rate.performClick();
        assertEquals(a.getString(R.string.google_play_app), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        a.more.performClick();
        Intent more = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(a.getString(R.string.more), more.getDataString());

        a.privacy.performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Opening the privacy page also finishes the home screen.
        assertTrue(a.isFinishing());
        // The policy page loads the privacy link into its WebView.
        PrivacyPolicyActivity p = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        WebView web = p.findViewById(R.id.privacy_webview);
        assertEquals(a.getString(R.string.privacy_link), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void backShowsExitPopupYesGoesHomeNoCloses() {
        TestSupport.grantPermissions();
        MainActivity a = launch();
        a.onBackPressed();
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(w.isShowing());
        // Yes dismisses the popup and sends the user to the launcher with a MAIN intent in the
        // HOME category.
        w.getContentView().findViewById(R.id.yes).performClick();
        assertFalse(w.isShowing());
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));

        a.onBackPressed();
        w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(w.isShowing());
        // No only dismisses the popup; the activity keeps running.
        w.getContentView().findViewById(R.id.no).performClick();
        assertFalse(w.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }
}

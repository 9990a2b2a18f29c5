package com.teldero.photovideomoviemaker2018;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import themeserver.ThemeServer;

/** Shared set-up of the tests and the start: the server stand-in, permissions, media, the main looper. */
final class TestSupport {
    static ThemeServer server;

    static void startServer() throws IOException {
        if (server == null) {
            server = ThemeServer.start(new File("stubs/themeserver/content"));
            server.useAsProxy();
        }
    }

    static void stopServer() {
        server.stop();
        server = null;
    }

    static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    /** Every data source plays for 2 s, except the given paths, which fail as a missing file would. */
    static void media(String... failing) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        for (String path : failing) {
            ShadowMediaPlayer.addException(DataSource.toDataSource(path), new IOException("no such file"));
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met in time");
    }
}

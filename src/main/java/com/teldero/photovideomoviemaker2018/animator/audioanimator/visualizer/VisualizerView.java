/*
 * Custom view that draws audio FFT frames through a list of pluggable renderers. link attaches a
 * Visualizer to the player's audio session, stores each captured FFT frame and invalidates the
 * view. onDraw then passes the latest frame and the view's full bounds to every renderer, in the
 * order they were added.
 */
package com.teldero.photovideomoviemaker2018.animator.audioanimator.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

import com.teldero.photovideomoviemaker2018.animator.audioanimator.visualizer.renderer.Renderer;

import java.util.ArrayList;

/**
 * Captures the FFT of a MediaPlayer's audio session and lets its renderers draw it.
 */
public class VisualizerView extends View {
    private final ArrayList<Renderer> renderers = new ArrayList<>();
    private final Rect rect = new Rect();
    private byte[] fftBytes;
    private Visualizer visualizer;

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void link(MediaPlayer player) {
        // Needs the player's audio session and the RECORD_AUDIO permission, which is among those
        // Helper requests.
        visualizer = new Visualizer(player.getAudioSessionId());
        int[] range = Visualizer.getCaptureSizeRange();
        // Uses the largest capture size the device supports, or 1024 if no range is reported.
        visualizer.setCaptureSize(range != null ? range[1] : 1024);
        visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer v, byte[] bytes, int samplingRate) {
            }

            @Override
            public void onFftDataCapture(Visualizer v, byte[] bytes, int samplingRate) {
                // Keeps its own copy, so the frame drawn does not depend on the array handed to
                // the callback.
                fftBytes = bytes.clone();
                invalidate();
            }
        }, Visualizer.getMaxCaptureRate(), false, true);
        visualizer.setEnabled(true);
    }

    public void addRenderer(Renderer renderer) {
        renderers.add(renderer);
    }

    public void clearRenderers() {
        renderers.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until the first FFT frame arrives.
        if (fftBytes == null) return;
        // One Rect is reused across frames to avoid allocating in onDraw.
        rect.set(0, 0, getWidth(), getHeight());
        for (Renderer renderer : renderers) {
            renderer.render(canvas, fftBytes, rect);
        }
    }
}

package com.teldero.photovideomoviemaker2018.animator.audioanimator.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Draws one frame of captured FFT data (Visualizer layout) into rect.
 */
public abstract class Renderer {
    public abstract void render(Canvas canvas, byte[] fft, Rect rect);
}

package com.teldero.photovideomoviemaker2018.animator.audioanimator.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.teldero.photovideomoviemaker2018.VideoMakerActivity;

/**
 * One bar every `divisions` FFT bins, from the bottom (or the top), in the paint's width and colour.
 */
public class BarGraphRenderer extends Renderer {
    private final int divisions;
    private final Paint paint;
    private final boolean top, cycleColor;
    private float hue;

    public BarGraphRenderer(int divisions, Paint paint, boolean top, boolean cycleColor) {
        this.divisions = divisions;
        this.paint = paint;
        this.top = top;
        this.cycleColor = cycleColor;
    }

    /** Bar length in px: the bin's dB value times barHeight, 30 dB x 30 filling the view. */
    public static float barLength(byte re, byte im, int viewHeight) {
        double magnitude = Math.hypot(re, im);
        double db = magnitude > 1 ? 10 * Math.log10(magnitude) : 0;
        return (float) (viewHeight * db * VideoMakerActivity.barHeight / 900);
    }

    @Override
    public void render(Canvas canvas, byte[] fft, Rect rect) {
        if (cycleColor) {
            hue = (hue + 2) % 360;
            paint.setColor(Color.HSVToColor(new float[]{hue, 1f, 1f}));
        }
        int bins = fft.length / 2;
        for (int i = 1; i < bins; i += divisions) {
            float x = rect.left + rect.width() * (float) i / bins;
            float h = barLength(fft[2 * i], fft[2 * i + 1], rect.height());
            if (top) {
                canvas.drawLine(x, rect.top, x, rect.top + h, paint);
            } else {
                canvas.drawLine(x, rect.bottom, x, rect.bottom - h, paint);
            }
        }
    }
}

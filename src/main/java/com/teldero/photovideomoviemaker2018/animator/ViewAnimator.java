/*
 * Fluent builder for a pulse animation on one view. pulse adds scaleX and scaleY animators that go
 * from 1 to f and back, played together in one AnimatorSet. duration and interpolator apply to the
 * whole set, and start runs it. repeatMode must come after pulse, since it sets the mode on the
 * two animators that pulse creates.
 */
package com.teldero.photovideomoviemaker2018.animator;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Builds a property animation of one view: animate(view).pulse(f).duration(ms)...start().
 */
public class ViewAnimator {
    private final View view;
    private final AnimatorSet set = new AnimatorSet();
    private ObjectAnimator scaleX, scaleY;

    private ViewAnimator(View view) {
        this.view = view;
    }

    public static ViewAnimator animate(View view) {
        return new ViewAnimator(view);
    }

    public ViewAnimator pulse(float f) {
        scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, f, 1f);
        scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, f, 1f);
        set.playTogether(scaleX, scaleY);
        return this;
    }

    public ViewAnimator duration(long ms) {
        set.setDuration(ms);
        return this;
    }

    public ViewAnimator accelerate() {
        return interpolator(new AccelerateInterpolator());
    }

    public ViewAnimator interpolator(Interpolator interpolator) {
        set.setInterpolator(interpolator);
        return this;
    }

    /**
     * Before pulse the two animators are null, so calling this first throws NullPointerException.
     */
    public ViewAnimator repeatMode(int mode) {
        scaleX.setRepeatMode(mode);
        scaleY.setRepeatMode(mode);
        return this;
    }

    public void start() {
        set.start();
    }
}

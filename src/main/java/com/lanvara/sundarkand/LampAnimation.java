package com.lanvara.sundarkand;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Carries the lit lamp once round a circle per cycle, as a lamp is waved in an aarti. The circle
 * starts and ends where the view stands, and its centre lies radius pixels above it.
 */
public class LampAnimation extends Animation {
    private final int radius;

    public LampAnimation(View view, int radius) {
        this.radius = radius;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // At 0.25 with radius 200 the angle is π/2 and the shift is (200, -200); at 0 and at 1 it
        // is (0, 0).
        double angle = 2 * Math.PI * interpolatedTime;
        t.getMatrix().setTranslate((float) (radius * Math.sin(angle)),
                (float) (radius * Math.cos(angle) - radius));
    }
}

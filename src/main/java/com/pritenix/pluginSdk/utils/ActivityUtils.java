/*
 * Keeps one static ValueAnimator that scales the given buttons between 1 and 0.9. The page calls
 * onActivityCreate, then animateButtons, then resume and pause as it comes and goes. Because the
 * animator is static, only the latest page's buttons pulse.
 */
package com.pritenix.pluginSdk.utils;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.widget.ImageButton;

/**
 * The ad page's button animation: a repeating pulse that pauses and resumes with the page.
 */
public class ActivityUtils {
    private static ValueAnimator animator;

    /** A new page drops the animation of an earlier one. */
    public static void onActivityCreate() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    public static void onActivityResume(Activity activity) {
        if (animator != null) {
            // resume acts only on a paused animator, so a resume without an earlier pause does
            // nothing.
            animator.resume();
        }
    }

    public static void onActivityPause() {
        if (animator != null) {
            animator.pause();
        }
    }

    public static void animateButtons(final ImageButton... buttons) {
        animator = ValueAnimator.ofFloat(1f, 0.9f);
        animator.setDuration(800);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // With REVERSE and INFINITE repeats the scale goes from 1 to 0.9 in 800 ms and back in
        // another 800 ms, so one full pulse takes 1.6 s.
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (Float) animation.getAnimatedValue();
                for (ImageButton button : buttons) {
                    button.setScaleX(scale);
                    button.setScaleY(scale);
                }
            }
        });
        animator.start();
    }
}

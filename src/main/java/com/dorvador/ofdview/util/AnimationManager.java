/*
 * Drives OFDView's offsets and zoom with one ValueAnimator at a time. Each start cancels the
 * running one, each frame calls moveTo or zoomCenteredTo, and the end listener calls loadPages. A
 * fling takes the same path: an OverScroller computes the positions, and a 0..1 animator lasting
 * the scroller's duration steps it frame by frame.
 */
package com.dorvador.ofdview.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.view.animation.DecelerateInterpolator;
import android.widget.OverScroller;

import com.dorvador.ofdview.OFDView;

/** Animated moves, zooms and flings of an OFDView; each ends by loading the pages now in view. */
public class AnimationManager {
    private static final long DURATION = 400;

    private final OFDView ofdView;
    private final OverScroller scroller;
    private ValueAnimator animation;
    private boolean flinging;

    public AnimationManager(OFDView ofdView) {
        this.ofdView = ofdView;
        scroller = new OverScroller(ofdView.getContext());
    }

    /**
     * Cancelling the previous animator in stopAll also fires its onAnimationEnd, so an interrupted
     * move still reloads pages before the new one starts.
     */
    private void start(ValueAnimator animator, long duration, ValueAnimator.AnimatorUpdateListener update) {
        stopAll();
        animation = animator;
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(update);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                flinging = false;
                ofdView.loadPages();
            }
        });
        animator.start();
    }

    public void startXAnimation(float fromX, float toX) {
        start(ValueAnimator.ofFloat(fromX, toX), DURATION,
                a -> ofdView.moveTo((float) a.getAnimatedValue(), ofdView.getCurrentYOffset(), true));
    }

    public void startYAnimation(float fromY, float toY) {
        start(ValueAnimator.ofFloat(fromY, toY), DURATION,
                a -> ofdView.moveTo(ofdView.getCurrentXOffset(), (float) a.getAnimatedValue(), true));
    }

    public void startXYAnimation(float fromX, float fromY, float toX, float toY) {
        start(ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofFloat("x", fromX, toX),
                PropertyValuesHolder.ofFloat("y", fromY, toY)), DURATION,
                a -> ofdView.moveTo((float) a.getAnimatedValue("x"), (float) a.getAnimatedValue("y"), true));
    }

    /** Zooms from zoomFrom to zoomTo keeping the view point (centerX, centerY) in place. */
    public void startZoomAnimation(float centerX, float centerY, float zoomFrom, float zoomTo) {
        start(ValueAnimator.ofFloat(zoomFrom, zoomTo), DURATION, a -> ofdView.zoomCenteredTo(
                (float) a.getAnimatedValue(), new PointF(centerX, centerY), ofdView.getCurrentPage()));
    }

    public void startFlingAnimation(int startX, int startY, int minX, int maxX, int minY, int maxY, int velocityX, int velocityY) {
        stopAll();
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
        // The animator's own value is ignored; each frame reads the scroller's position, and
        // moveTo is skipped once computeScrollOffset reports the fling finished.
        start(ValueAnimator.ofFloat(0, 1), scroller.getDuration(), a -> {
            if (scroller.computeScrollOffset()) {
                ofdView.moveTo(scroller.getCurrX(), scroller.getCurrY(), true);
            }
        });
        // Set only after start, because the stopAll inside start clears this flag.
        flinging = true;
    }

    /**
     * Acts only while a fling runs; a move or zoom animation is left running.
     */
    public void stopFling() {
        if (flinging) {
            scroller.forceFinished(true);
            stopAll();
        }
    }

    public void stopAll() {
        if (animation != null) {
            animation.cancel();
            animation = null;
        }
        flinging = false;
    }

    /**
     * True during a fling or while the current animator runs; stopAll and the end listener both
     * clear the fling flag.
     */
    public boolean isAnimating() {
        return flinging || (animation != null && animation.isRunning());
    }
}

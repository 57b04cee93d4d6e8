/*
 * Draws a twelve-spoke loading spinner. One rounded bar path is built at the right edge and drawn
 * twelve times, turned 30 degrees each time around the centre, with rising alpha. A ValueAnimator
 * feeds angles through onAnimationUpdate, which stores the angle and invalidates. start registers
 * this listener and stop removes it and cancels.
 */
package app.ui.drawable;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;

import androidx.annotation.NonNull;

public final class SpinnerDrawable extends LoadingDrawableBase implements Animatable, ValueAnimator.AnimatorUpdateListener {

    /**
     * Size of the last path build; the path is rebuilt only when the bounds change.
     */
    public int lastWidth = 0;
    public int lastHeight = 0;

    public int angle = 0;
    public ValueAnimator animator;
    public Path path;

    public SpinnerDrawable() {
        path = new Path();

        // Values run from 30 to 3600, ten full turns, linearly over 10000 ms because a null
        // interpolator means linear. That is one turn per second, restarting at 30.
        animator = ValueAnimator.ofInt(30, 120 * 30);
        animator.setDuration(10000);
        animator.setInterpolator(null);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        final Rect bounds = getBounds();
        final int width = bounds.width();
        final int height = bounds.height();
        // Spoke thickness scales with width, with a minimum of 1 px. Width 44 gives radius 2: a
        // rounded bar from x 32 to 44, centred vertically.
        final float radius = Math.max(1, width / 22f);
        // Zero starting sizes force a build on the first draw unless the bounds are empty.
        if (lastWidth != width || lastHeight != height) {
            path.reset();
            path.addCircle(width - radius, height / 2f, radius, Path.Direction.CW);
            path.addRect(width - radius * 5, height / 2f - radius, width - radius, height / 2f + radius, Path.Direction.CW);
            path.addCircle(width - radius * 5, height / 2f, radius, Path.Direction.CW);
            lastWidth = width;
            lastHeight = height;
        }
        canvas.save();
        // The base turn is angle, and each loop adds 30 more, so spoke i lands at angle + 30 * (i
        // + 1). The last and most opaque spoke ends at angle + 360, which is the same as angle.
        canvas.rotate(angle, width / 2f, height / 2f);
        for (int i = 0; i < 12; i++) {
            // Alpha rises by 17 per spoke, starting at 85 and capped at 255, so later spokes are
            // more opaque.
            paint.setAlpha(Math.min(255, (i + 5) * 17));
            canvas.rotate(30, width / 2f, height / 2f);
            canvas.drawPath(path, paint);
        }
        // restore undoes all thirteen rotations so later drawing on the canvas is not turned.
        canvas.restore();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Snap the rotation to 30-degree steps so the spinner ticks
        angle = ((Integer) valueAnimator.getAnimatedValue()) / 30 * 30;
        // For example, an animated value of 1279 gives 1279 / 30 = 42, and 42 * 30 = 1260 degrees.
        // Then invalidateSelf asks for a redraw.
        invalidateSelf();
    }

    @Override
    public void start() {
        // The running check keeps this listener from being added twice.
        if (!animator.isRunning()) {
            animator.addUpdateListener(this);
            animator.start();
        }
    }

    @Override
    public void stop() {
        if (animator.isRunning()) {
            // Every listener is removed, and start adds the update listener back. angle keeps its
            // last value, so a stopped spinner shows its last frame.
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }
}

/*
 * Draws a down-pointing arrow filling the drawable's bounds; the outline is cached in path and
 * rebuilt only when the bounds' width or height changes.
 */
package app.ui.shape;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import app.ui.drawable.LoadingDrawableBase;

/**
 * loading图形
 */
public final class ArrowDrawable extends LoadingDrawableBase {
    public int lastWidth = 0;
    public int lastHeight = 0;
    public final Path path = new Path();

    @Override
    public final void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        final int width = bounds.width();
        final int height = bounds.height();

        // Zero-size bounds match the initial 0 values, so no outline is built for them.
        final boolean changed = lastWidth != width || lastHeight != height;
        if (changed) {
            // 箭头的宽度是整个宽度的30/225 箭头尖的高度是宽度/根号2
            final int a = 30 * width / 225;
            final float da = a * 0.707106781f;
            final float db = a / 0.707106781f;
            path.reset();
            // Starts at the tip, bottom center, then goes through the left wing, up and back down
            // the shaft, and the right wing.
            path.moveTo(width / 2f, height);
            path.lineTo(0, height / 2f);
            path.lineTo(da, height / 2f - da);
            path.lineTo(width / 2f - a / 2f, height - db - a / 2f);
            path.lineTo(width / 2f - a / 2f, 0);
            path.lineTo(width / 2f + a / 2f, 0);
            path.lineTo(width / 2f + a / 2f, height - db - a / 2f);
            path.lineTo(width - da, height / 2f - da);
            path.lineTo(width, height / 2f);
            path.close();
            lastWidth = width;
            lastHeight = height;
        }

        canvas.drawPath(path, paint);
    }
}

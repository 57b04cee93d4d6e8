/*
 * Draws a rounded-rectangle border inset 4 px, lit by a purple radial glow that travels around the
 * border. Every draw advances the glow 10 px along the path and calls invalidate, so the animation
 * runs for as long as the view is drawn. The path and its length are computed once, on the first
 * draw at a nonzero width.
 */
package com.cn.talrolor.aipaint.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

public class PaintBackgroundView extends RelativeLayout {
    public Paint paint;
    public float progress = 0;
    /**
     * Reused buffer that holds the x and y of the glow centre on the path.
     */
    public final float[] position = new float[2];
    public int cornerRadius = 50;
    public Path path;
    public float pathLength;

    public PaintBackgroundView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        cornerRadius = context.getResources().getDimensionPixelSize(2131165249);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paint == null && getWidth() > 0) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.RED);
            RectF rect = new RectF(4, 4, getWidth() - 4, getHeight() - 4);
            path = new Path();
            path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
            // The length is measured once and then only bounds progress.
            pathLength = new PathMeasure(path, false).getLength();
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        progress += 10;
        // Wraps to the start: with a length of 1000, progress goes 990, 1000, then 1010 is reset
        // to 0.
        if (progress > pathLength) {
            progress = 0;
        }
        // getPosTan writes the point at distance progress along the border into position.
        new PathMeasure(path, false).getPosTan(progress, position, null);
        // Radius 300 around that point fades to transparent, so only the stretch of border near it
        // shows colour.
        RadialGradient radialGradient = new RadialGradient(position[0], position[1], 300, 0xFF9609FA, Color.TRANSPARENT, Shader.TileMode.CLAMP);
        paint.setShader(radialGradient);
        canvas.drawRoundRect(4, 4, getWidth() - 4, getHeight() - 4, cornerRadius, cornerRadius, paint);
        // Asks for the next frame right away, which drives the 10 px steps.
        invalidate();
    }
}

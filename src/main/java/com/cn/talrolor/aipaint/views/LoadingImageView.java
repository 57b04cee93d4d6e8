/*
 * An ImageView that can draw a dark overlay and, while spinning, a ring of twelve rounded dashes
 * whose shades rotate to form a loading spinner. A runnable bumps a frame counter and invalidates
 * every 80 ms. That loop is started on attach only if spinning is already true, and it is removed
 * on detach. onSizeChanged computes the ring geometry from the view size, and onDraw uses the
 * frame to pick each dash's colour.
 */
package com.cn.talrolor.aipaint.views;

import android.animation.ArgbEvaluator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import util.DensityUtil;

@SuppressLint("AppCompatCustomView")
public class LoadingImageView extends ImageView {

    public float centerX;
    public float centerY;
    public float outerRadius;
    public float innerRadius;
    public float dotDiameter;
    public float dotStartX;
    public float dotEndX;
    public ArgbEvaluator colorEvaluator;
    public int startColor;
    public int endColor;

    public int dotCount;
    public float angleStep;
    public Paint paint;

    public LoadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        colorEvaluator = new ArgbEvaluator();
        spinning=false;
        dimmed=false;
        dotDiameter=2.0f;
        startColor = Color.parseColor("#ffffff");
        endColor = Color.parseColor("#444444");

        // Twelve dashes give an angleStep of 30°, so twelve rotations bring the canvas back to
        // where it started.
        dotCount=12;
        angleStep=360f/dotCount;
        dotDiameter = DensityUtil.dpToPx(context, dotDiameter);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(dotDiameter);
    }

    public boolean spinning = false;
    public boolean dimmed=false;

    public int frame=0;
    public Runnable animationRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick shifts the colour pattern by one dash and reposts itself, so it runs until
            // removeCallbacks stops it.
            frame++;
            postInvalidate(0, 0, getMeasuredWidth(), getMeasuredHeight());
            postDelayed(animationRunnable, 80);
        }
    };

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the loop after reattachment only when spinning was set. Removing callbacks
        // first keeps a single loop queued.
        if(spinning){
            spinning=true;
            removeCallbacks(animationRunnable);
            postDelayed(animationRunnable, 80);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(animationRunnable);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(spinning||dimmed){
            // The translucent black (alpha 0xaa) covers the image whenever the view is spinning or
            // dimmed.
            canvas.drawColor(0xaa000000);
        }
        if(spinning){
            // Dash i gets shade (frame+i)%12. At frame 0, dash 11 has fraction 12/12 and gets
            // endColor, while dash 0 has fraction 1/12 and is nearly white. Each frame shifts
            // every shade by one position, so the dark end appears to travel around the ring.
            for (int i = dotCount - 1; i >= 0; i--) {
                int index = Math.abs((frame + i)) % dotCount;
                float fraction = 1.0f * (index + 1) / dotCount;
                int argbColor = (int) colorEvaluator.evaluate(fraction, startColor, endColor);
                paint.setColor(argbColor);
                // Every dash is drawn on the horizontal line to the right of the centre with round
                // end caps, and the rotation below places it at its own angle.
                canvas.drawLine(dotStartX, centerY, dotEndX, centerY, paint);
                canvas.drawCircle(dotStartX, centerY, dotDiameter / 2, paint);
                canvas.drawCircle(dotEndX, centerY, dotDiameter / 2, paint);
                canvas.rotate(angleStep, centerX, centerY);
            }
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A width of 120 px gives outerRadius 20 and innerRadius 8, so each dash runs from 8 to
        // about 14.7 px out from the centre.
        outerRadius = getMeasuredWidth()/6f;
        innerRadius = outerRadius / 2.5f;
        // 中心点
        centerX = getMeasuredWidth() / 2f;
        centerY = getMeasuredHeight() / 2f;

        dotDiameter=2.0f;
        // The stroke width is recomputed from 2 dp here as well as in the constructor, so it
        // matches the dashes positioned below.
        dotDiameter = DensityUtil.dpToPx(getContext(), dotDiameter);
        paint.setStrokeWidth(dotDiameter);

        dotStartX = centerX + innerRadius;
        dotEndX = dotStartX + outerRadius / 3f;
    }
}

package com.cn.talrolor.aipaint.views.photoview;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import app.ui.AnimatorUpdateRouter;

/**
 * A zoomable image: pinch or double-tap to zoom (1x to 4x), drag to move a zoomed image. With a
 * start rect it opens by growing from that rect (in this view's coordinates) to its own bounds.
 */
@SuppressLint("AppCompatCustomView")
public class PhotoView extends ImageView {
    /**
     * Progress of the opening animation: 0 draws the image in startRect, 1 in the whole view.
     * AnimatorUpdateRouter sets it on each frame.
     */
    public float openProgress = 1f;
    public RectF startRect;
    public float scale = 1f;
    public float transX;
    public float transY;
    public final ScaleGestureDetector scaleDetector;
    public final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomTo(scale > 1f ? 1f : 2f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale <= 1f) return false;
                moveTo(transX - dx, transY - dy);
                return true;
            }
        });
    }

    public void setStartRect(RectF rect) {
        startRect = rect;
        if (rect == null) {
            openProgress = 1f;
            return;
        }
        openProgress = 0f;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(300);
        animator.addUpdateListener(new AnimatorUpdateRouter(this, 1));
        animator.start();
    }

    /** Zooms about the focus point, keeping the point under the fingers in place. */
    public void zoomTo(float newScale, float focusX, float focusY) {
        newScale = Math.max(1f, Math.min(4f, newScale));
        float ratio = newScale / scale;
        scale = newScale;
        moveTo(focusX - (focusX - transX) * ratio, focusY - (focusY - transY) * ratio);
    }

    /** Moves the zoomed image, never past its edges. */
    public void moveTo(float x, float y) {
        transX = Math.max(getWidth() - getWidth() * scale, Math.min(0f, x));
        transY = Math.max(getHeight() - getHeight() * scale, Math.min(0f, y));
        getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        invalidate();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        if (startRect != null && openProgress < 1f && getWidth() > 0 && getHeight() > 0) {
            // The view's bounds are drawn into the rect between startRect and the full view.
            float left = startRect.left * (1f - openProgress);
            float top = startRect.top * (1f - openProgress);
            float width = startRect.width() + (getWidth() - startRect.width()) * openProgress;
            float height = startRect.height() + (getHeight() - startRect.height()) * openProgress;
            canvas.translate(left, top);
            canvas.scale(width / getWidth(), height / getHeight());
        }
        canvas.translate(transX, transY);
        canvas.scale(scale, scale);
        super.onDraw(canvas);
        canvas.restore();
    }
}

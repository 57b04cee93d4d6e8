/*
 * Draws a page indicator as a row of rounded line segments, one per item. Each segment gets a
 * translucent base line, and a white overlay fills segments from the left up to position plus
 * positionOffset. The paint and stroke width are built on the first draw with a nonzero width. A
 * touch release turns the x coordinate into an item index and sets that page on the viewer reached
 * through the click listener.
 */
package com.cn.talrolor.aipaint.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import app.action.ActionCallback;
import util.DensityUtil;

public class MagicLineIndicator extends View {
    /**
     * Gap in pixels between the rounded ends of neighbouring segments, set from 4 dp.
     */
    public int spacing; //间距
    public Paint paint;
    public int itemCount = 0;
    public float strokeWidth = 0;
    /**
     * Number of segments filled so far, in segment units: 1 with offset 0 fills exactly the first
     * segment.
     */
    public int position = 1; //当前选中的位置
    public float positionOffset = 0;  //位移偏移

    public IndicatorClickListener indicatorClickListener;

    public interface IndicatorClickListener {
    }

    public MagicLineIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.setBackgroundColor(Color.TRANSPARENT);
        spacing = DensityUtil.dpToPx(getContext(), 4f);

        this.setOnTouchListener(new OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public final boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (indicatorClickListener != null && itemCount > 0) {
                        int x = (int) event.getX();
                        // Each item owns an equal slice of the width: width 300 with 3 items gives
                        // 100, so a release at x 250 selects index 2.
                        int list_width = getWidth() / itemCount;
                        int index = x / list_width;
                        ((ImageViewerItem) ((ActionCallback) indicatorClickListener).target).viewPager.setCurrentItem(index);
                    }
                }
                // Consuming every event, ACTION_DOWN included, is what makes the ACTION_UP for
                // this gesture reach this listener.
                return true;
            }
        });
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (paint == null && getWidth() > 0) {
            // A quarter of the height, so a 16 px tall view draws 4 px lines.
            strokeWidth = getHeight() / 4f;//线宽随着高度变化
            paint = new Paint();
            paint.setStrokeWidth(strokeWidth);
            paint.setStrokeCap(Paint.Cap.ROUND); //线条首尾要圆效果
        }
        if (itemCount > 1 && paint != null) {
            float startY = getHeight() / 2f;
            float max_width = getWidth();
            // Round caps add half a stroke at each end, so each segment takes inner_width plus one
            // stroke, then spacing; width 300, stroke 4, spacing 8 and 3 items give (300 - 24 - 4)
            // / 3, about 90.67.
            float inner_width = (max_width - (spacing + strokeWidth) * (itemCount - 1) - strokeWidth) / itemCount;
            paint.setColor(0x50FFFFFF);//线条底色

            //画线条底色
            float startX;
            for (int index = 0; index < itemCount; index++) {
                // Starting half a stroke in keeps the left cap of the first segment inside the
                // view.
                startX = strokeWidth / 2 + (inner_width + spacing + strokeWidth) * index;
                canvas.drawLine(startX, startY, startX + inner_width, startY, paint);
            }
            paint.setColor(Color.WHITE);//选中线条高亮色

            //画选中线条
            float max_select = (inner_width + spacing + strokeWidth) * (position + positionOffset);
            for (int index = 0; index < itemCount; index++) {
                startX = strokeWidth / 2 + (inner_width + spacing + strokeWidth) * index;
                float stopX = startX + inner_width;
                if (startX < max_select) {
                    // Clamping to stopX keeps a fully passed segment from drawing into the gap
                    // after it.
                    canvas.drawLine(startX, startY, Math.min(stopX, max_select), startY, paint);
                }
            }
        } else {
            // With fewer than two items, or before the first sized draw, no lines are drawn.
            super.onDraw(canvas);
        }
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setOnIndicatorClickListener(IndicatorClickListener listener) {
        indicatorClickListener = listener;
    }
}

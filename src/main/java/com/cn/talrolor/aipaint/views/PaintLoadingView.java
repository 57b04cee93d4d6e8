/*
 * Draws a centred row of dotCount rounded squares, with the square at activeIndex drawn at activeY
 * and the others resting at dotTop. On the first draw at a nonzero width it builds a drop animator
 * and a bounce animator, attaches listeners that receive this view, and starts only the drop. The
 * drop runs from dotTop up to 0 and the bounce runs back from 0 to dotTop with a
 * BounceInterpolator.
 */
package com.cn.talrolor.aipaint.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.BounceInterpolator;

import androidx.annotation.Nullable;

import app.ui.AnimatorUpdateRouter;
import app.ui.LoadingAnimatorUpdateListener;
import app.ui.LoadingCycleListener;
import app.ui.LoadingRestartListener;

public class PaintLoadingView extends View {
    public ValueAnimator dropAnimator; //下落动画
    public ValueAnimator bounceAnimator; //弹跳动画
    public int dotSize = 50; //圓点大小
    /**
     * Half of dotSize, 25 for the default 50.
     */
    public int dotRadius = (int) (dotSize * 0.5f); //圓點圓角
    public int dropDistance = 0; //下落距离
    public int dropDuration = 300;//下落动画时长
    public int bounceDuration = 400;//弹跳动画时长
    public int dotTop = 0; //圓點距离顶部距离
    /**
     * 默认激活位置
     */
    public static final int DEFAULT_INDEX = 0;
    public int dotSpacing = 30; //圓点之间间距
    public int dotCount = 5; //圓点数量
    public int activeIndex = DEFAULT_INDEX; //当前激活位置
    public Paint paint = new Paint();
    public float activeY = 0;//仅激活的圓点y坐标

    /**
     * 自定義加载指示器
     */
    public PaintLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dropAnimator == null && getWidth() > 0) {
            paint.setColor(Color.WHITE);//圓点颜色
            // Rests each dot on the bottom edge: height 150 gives 100.
            dotTop = getHeight() - dotSize;//圓点在指示器中的坐标
            dropDistance = getHeight() - dotSize;//圓点下落距离
            // The end value is dotTop - dropDistance, which is always 0, so with height 150 the
            // value goes from 100 up to 0.
            dropAnimator = ValueAnimator.ofFloat(dotTop, dotTop - dropDistance);
            dropAnimator.setDuration(dropDuration);
            dropAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            dropAnimator.addUpdateListener(new AnimatorUpdateRouter(this, 0));
            dropAnimator.addListener(new LoadingRestartListener(this));

            // Reverse of the drop range, from 0 back to dotTop.
            bounceAnimator = ValueAnimator.ofFloat(dotTop - dropDistance, dotTop);
            bounceAnimator.setDuration(bounceDuration);
            bounceAnimator.setInterpolator(new BounceInterpolator());
            bounceAnimator.addUpdateListener(new LoadingAnimatorUpdateListener(this));
            bounceAnimator.addListener(new LoadingCycleListener(this));
            // Only the drop is started here.
            dropAnimator.start();
        }
        for (int index = 0; index < dotCount; index++) {
            // Centres a row of width dotCount * (dotSize + dotSpacing) - dotSpacing: width 500
            // with the defaults gives 370, so dot i starts at 65 + 80 * i.
            float x = (getWidth() - dotCount * (dotSize + dotSpacing) + dotSpacing) / 2f + (dotSize + dotSpacing) * index;
            // activeY starts at 0, so the active dot is drawn at the top until it changes.
            float y = index == activeIndex ? activeY : dotTop;
            canvas.drawRoundRect(x, y, x + dotSize, y + dotSize, dotRadius, dotRadius, paint);
        }
    }
}

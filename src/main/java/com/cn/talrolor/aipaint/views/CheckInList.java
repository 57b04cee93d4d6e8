/*
 * Draws a seven-column strip of coins, reward amounts and day labels for a check-in streak.
 * todaySeconds, checkedDays, checkedToday and dayLabels are written from outside, and the writer
 * then calls invalidate. Sizes, paints and the coin bitmap are set up on the first draw. Columns
 * inside the claimed part of the streak are drawn faded.
 */
package com.cn.talrolor.aipaint.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import app.image.UserManager;

import java.util.Calendar;

public class CheckInList extends View {

    // 列宽
    public float columnWidth = -1f;
    // 文字大小
    public float textUnit = -1f;
    // 考勤奖励金币数
    public int[] rewards = new int[]{5, 10, 15, 20, 30, 40, 50, 50, 50, 50,
            50, 50, 50, 50};
    // 视图高度
    public float viewHeight = -1f;
    // 当前日期处理
    public long todaySeconds;
    public Calendar calendar;

    // 签到日期
    public String[] dayLabels;

    public Paint textPaint, iconPaint;
    public Bitmap coinIcon;
    public Rect iconSrcRect;
    public RectF iconDstRect;

    // 上一次的签到信息
    public boolean checkedToday;
    public int checkedDays;

    public CheckInList(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Fourteen labels cover six days back through seven days ahead. That range is wide enough
        // for the shifting seven-column window read in onDraw.
        this.dayLabels = new String[14];
        this.calendar = Calendar.getInstance();// 获取当前日期
        this.setBackgroundColor(Color.TRANSPARENT);//透明背景
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // textUnit at -1 marks the first draw, and sizes are measured only then. Example: a width
        // of 800 gives a columnWidth of 100 and a gap (textUnit) of about 16.7. The last column
        // then ends at 6 × 116.7 + 100 = 800, so the columns fill the width exactly.
        if (this.textUnit == -1f) {
            //适配设备尺寸缩放
            this.columnWidth = this.getWidth() / 8f;
            this.textUnit = this.columnWidth / 6f;
            this.viewHeight = this.getHeight();
            this.textPaint = new Paint();
            this.textPaint.setTextSize(this.textUnit * 1.4f);
            this.iconPaint = new Paint();
            //金币演示图片
            this.coinIcon = BitmapFactory.decodeResource(this.getResources(),
                    2131230858);
            this.iconSrcRect = new Rect(0, 0, this.coinIcon.getWidth(),
                    this.coinIcon.getHeight());
            // The coin's destination spans the full view height; only its left and right change
            // for each column.
            this.iconDstRect = new RectF(0, 0, 0, this.viewHeight);
        }
        for (int i = 0; i < 7; i++) {
            boolean isChecked;
            // Up to three columns, or four when today is already checked, count as claimed,
            // limited by the streak length. Example: checkedDays 2 with checkedToday false fades
            // columns 0 and 1.
            if (this.checkedToday) {
                isChecked = (i < Math.min(this.checkedDays, 4));
            } else {
                isChecked = (i < Math.min(this.checkedDays, 3));
            }
            //设置连续签到的金币样式
            this.iconPaint.setAlpha(isChecked ? 100 : 255);
            this.iconDstRect.left = (this.columnWidth + this.textUnit) * i;
            this.iconDstRect.right = this.iconDstRect.left
                    + this.columnWidth;
            canvas.drawBitmap(this.coinIcon, this.iconSrcRect,
                    this.iconDstRect, this.iconPaint);
            //文字设置
            this.textPaint.setColor(isChecked ? 0x60fec02f : 0xfffec02f);
            String rewardText;//在这里更改奖励签到显示的金币数量
            // VIP doubles every amount. Example: checkedToday false with checkedDays 5 reads rewards[2 +
            // i], so columns show rewards[2..8]. At 9 days (10 when checkedToday) every column shows
            // rewards[7].
            if (this.checkedDays >= 9 + (this.checkedToday ? 1 : 0)) {
                //第9天+1会每天获得
                rewardText = "+"
                        + this.rewards[7]
                        * (UserManager.getInstance().isVip() ? 2 : 1);
            } else if (this.checkedDays > 3 + (this.checkedToday ? 1 : 0)) {
                //第4天+1会每天获得
                rewardText = "+"
                        + this.rewards[this.checkedDays - 3
                        - (this.checkedToday ? 1 : 0) + i]
                        * (UserManager.getInstance().isVip() ? 2 : 1);
            } else {
                //第1天起会每天获得
                rewardText = "+"
                        + (this.rewards[i] * (UserManager.getInstance().isVip() ? 2 : 1));
            }
            float textWidth = this.textPaint
                    .measureText(rewardText);//绘制显示奖励金币文字的位置
            // Each text is centered in its column by subtracting its measured width. The reward
            // baseline sits 2.5 text units from the top, and the date baseline half a unit above
            // the bottom.
            canvas.drawText(rewardText, (this.columnWidth - textWidth) / 2
                    + (this.columnWidth + this.textUnit) * i, this.textUnit * 2.5f,
                    this.textPaint);
            //绘制显示日期
            this.textPaint.setColor(isChecked ? 0x80f5e9dd : 0xfff5e9dd);
            // Shows empty text until bindData has filled the labels. The window starts at label
            // max(6 - checkedDays, 3), or max(7 - checkedDays, 3) when checkedToday. Example:
            // checkedToday false with checkedDays 1 starts at yesterday, putting today in column 1. From 3
            // days on, today sits in column 3.
            String dayText = this.dayLabels[0] == null ? "" : this.checkedToday ? this.dayLabels[Math
                    .max(7 - this.checkedDays, 3) + i]
                    : this.dayLabels[Math.max(6 - this.checkedDays, 3) + i];
            textWidth = this.textPaint.measureText(dayText);
            canvas.drawText(dayText, (this.columnWidth - textWidth) / 2
                    + (this.columnWidth + this.textUnit) * i, this.viewHeight
                    - this.textUnit * 0.5f, this.textPaint);
        }
    }
}

/*
 * Check-in card that shows the user's streak and feeds a CheckInList with the data it draws.
 * bindData finds the two child views on its first call. It copies the streak count into the list
 * and checks whether the last check-in falls on today's date. It then fills the list's day labels
 * and asks the list to redraw. A click listener set on the card is passed to the list, whether it
 * arrives before or after that first bind. onDraw paints a radial gradient background with square
 * top corners and rounded bottom corners.
 */
package com.cn.talrolor.aipaint.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cn.talrolor.aipaint.R;
import com.cn.talrolor.aipaint.bean.databean.UserInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CheckInLayout extends LinearLayout {

    public UserInfo userInfo;
    public int todaySeconds;

    public Paint gradientPaint;
    public Path backgroundPath;
    public OnClickListener clickListener;

    public TextView streakText;
    public CheckInList checkInList;

    public final void bindData(final UserInfo user, final int date) {
        // The child lookup runs only while no user is bound, so the first call must come after the
        // children exist. user must not be null, because its fields are read below.
        if (this.userInfo == null) {
            this.streakText = this.findViewById(R.id.streaks);
            this.checkInList = this.findViewById(R.id.check_in_list);
            if (this.clickListener != null) {
                this.checkInList.setOnClickListener(this.clickListener);
            }
        }
        this.userInfo = user;
        this.todaySeconds = date;
        this.streakText.setText("您已经连续签到 " + this.userInfo.checkInCount + " 天");
        // 绑定签到数据，生成最近日期的标签
        CheckInList list = this.checkInList;
        int checkInCount = this.userInfo.checkInCount;
        int checkInTime = this.userInfo.checkInTime;
        list.todaySeconds = this.todaySeconds;
        list.checkedDays = checkInCount;
        // Both times are in seconds. Multiplying by 1000L makes the product a long, because an int
        // product such as 1,700,000,000 × 1000 would overflow. Comparing the formatted strings
        // tests the calendar day, not a 24-hour span.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // 上次签到是否就是今天
        list.checkedToday = format.format(new Date(checkInTime * 1000L))
                .compareTo(format.format(new Date(list.todaySeconds * 1000L))) == 0;
        // The calendar starts seven days back and moves ahead one day before each label. That
        // makes labels[0] six days ago, labels[6] today and labels[13] seven days ahead. labels[6]
        // is then overwritten with the today text.
        list.calendar.setTime(new Date(list.todaySeconds * 1000L));
        list.calendar.add(Calendar.DATE, -7);
        for (int i = 0; i < list.dayLabels.length; i++) {
            list.calendar.add(Calendar.DATE, 1);
            int month = list.calendar.get(Calendar.MONTH) + 1;
            int day = list.calendar.get(Calendar.DAY_OF_MONTH);
            list.dayLabels[i] = month + "." + day;
        }
        list.dayLabels[6] = "今天";
        list.invalidate();
    }

    public CheckInLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener listener) {
        // The listener goes to the list, not to the card. It is stored so bindData can apply it if
        // the list has not been found yet.
        this.clickListener = listener;
        if (this.checkInList != null) {
            this.checkInList.setOnClickListener(listener);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = this.getWidth();
        int height = this.getHeight();
        //渐变效果（矩形变圆角）
        if (width > 0 && this.gradientPaint == null) {
            float radius = this.getResources()
                    .getDimensionPixelSize(2131165190);
            RadialGradient rg = new RadialGradient(width * 0.8f, height * 0.3f,
                    width, new int[]{0xfff69b28, 0xffd6bb84}, null,
                    Shader.TileMode.CLAMP);
            this.gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.gradientPaint.setShader(rg);

            this.backgroundPath = new Path();
            this.backgroundPath.reset();
            this.backgroundPath.moveTo(0, 0);
            this.backgroundPath.lineTo(width, 0);
            this.backgroundPath.lineTo(width, height - radius);
            // Each arc sweeps 90 degrees inside a square of side 2 × radius in its bottom corner:
            // from 0 at the right, from 90 at the left.
            this.backgroundPath.arcTo(width - radius * 2, height - radius * 2, width, height, 0, 90, false);
            this.backgroundPath.lineTo(radius, height);
            this.backgroundPath.arcTo(0, height - radius * 2, radius * 2, height, 90, 90, false);
            this.backgroundPath.close();
        }
        if (this.gradientPaint != null) {
            canvas.drawPath(this.backgroundPath, this.gradientPaint);
        }
    }
}

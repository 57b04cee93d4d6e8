/*
 * Image view that paints a filled circle near its top-right corner, over the image, while
 * showBadge is true. The badge color comes from the first styled attribute and defaults to red; it
 * is copied into a Paint on the first draw that shows the badge.
 */
package com.cn.talrolor.aipaint.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.cn.talrolor.aipaint.R;

public class BadgeImageView extends AppCompatImageView {

    /**
     * 是否显示角标
     */
    public boolean showBadge;

    public int badgeColor;
    public Paint badgePaint; // 避免重复创建

    public BadgeImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BadgeImageView);
        // 获取自定义颜色属性，默认为红色
        this.badgeColor = ta.getColor(0, Color.RED);
        ta.recycle();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // 先绘制ImageView本身
        super.onDraw(canvas);
        // 在右上角绘制状态角标
        if (!showBadge || this.getWidth() <= 0) {
            return;
        }
        // The paint is built once, so a badgeColor change after the first badge draw does not
        // show.
        if (badgePaint == null) {
            // 初始化画笔
            badgePaint = new Paint();
            badgePaint.setColor(badgeColor);
            badgePaint.setStyle(Paint.Style.FILL);
        }
        // 角标半径 (图标高度的1/8)
        float radius = this.getHeight() / 8f;
        // 右上角位置 (x: 宽度-半径*2, y: 半径*2)
        float badgeX = this.getWidth() - radius * 2;
        // Example: a 64 by 64 view gives radius 8 and a center of (48, 16), which keeps the dot
        // inside the bounds.
        float badgeY = radius * 2;
        // 绘制角标圆点
        canvas.drawCircle(badgeX, badgeY, radius, badgePaint);
    }
}

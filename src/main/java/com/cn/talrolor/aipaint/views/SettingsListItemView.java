/*
 * Horizontal settings row with a title on the left, a summary on the right and a fixed-size icon
 * at the end, all built in code from SettingsListItemView styleable attributes.
 */
package com.cn.talrolor.aipaint.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cn.talrolor.aipaint.R;

/**
 * 带标题、摘要和图标的列表项
 */
public class SettingsListItemView extends LinearLayout {

    public TextView titleView;
    public TextView summaryView;
    public ImageView iconView;
    public String title;
    public String summary;
    public int iconAlpha;
    public float iconSize;

    public SettingsListItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingsListItemView);
        // Attributes are read by index. Text sizes come from getDimension in pixels, which is why
        // setTextSize uses COMPLEX_UNIT_PX; both default to 20 px.
        int titleColor = a.getColor(3, 0xFF333333);
        float titleSize = a.getDimension(4,20);
        int summaryColor = a.getColor(5, Color.WHITE);
        float summarySize = a.getDimension(6,20);
        iconSize = a.getDimension(1,20);
        title = a.getString(7);
        summary = a.getString(2);
        // Icon alpha ranges from 0 to 255; the default of 255 is fully opaque.
        iconAlpha = a.getInt(0, 255);
        a.recycle();

        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);

        titleView = new TextView(context);
        titleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        titleView.setText(title);
        titleView.setTextColor(titleColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        // Zero width with weight 1 on both text views splits the space left after the icon equally
        // between title and summary.
        LayoutParams params = new LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1f;
        addView(titleView,params);

        summaryView = new TextView(context);
        summaryView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        summaryView.setText(summary);
        summaryView.setTextColor(summaryColor);
        summaryView.setTextSize(TypedValue.COMPLEX_UNIT_PX, summarySize);
        params = new LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1f;
        addView(summaryView,params);

        iconView = new ImageView(context);
        iconView.setImageResource(2131230905);
        // The icon is a square of iconSize pixels, truncated to int.
        params = new LayoutParams((int)iconSize,(int)iconSize);
        addView(iconView,params);
        iconView.setImageAlpha(iconAlpha);
    }

    /**
     * Keeps the summary field and the displayed text in step.
     */
    public void setSummary(String summary){
        this.summary = summary;
        summaryView.setText(this.summary);
    }
}

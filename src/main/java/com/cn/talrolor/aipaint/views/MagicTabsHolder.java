package com.cn.talrolor.aipaint.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;

import com.cn.talrolor.aipaint.R;

import app.ui.AspectRatioTextView;
import app.ui.TabClickListener;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * The navigator adapter of a MagicTabs strip: one title per entry of tabs.titles (ratio icons on
 * the ratio strip), in the strip's colours and text size, over a rounded indicator.
 */
public final class MagicTabsHolder extends CommonNavigatorAdapter {
    
    /**
     * Fixed at construction and never reassigned.
     */
    public final MagicTabs tabs;
    
    public MagicTabsHolder(MagicTabs tabs) {
        this.tabs = tabs;
    }

    @Override
    public int getCount() {
        return tabs.titles.size();
    }

    @Override
    public View getTitleView(Context context, int index) {
        SimplePagerTitleView titleView = tabs.getId() == R.id.tabs_ratio ? new AspectRatioTextView(context) : new SimplePagerTitleView(context);
        titleView.setText(tabs.titles.get(index));
        titleView.setNormalColor(tabs.normalColor);
        titleView.setSelectedColor(tabs.selectedColor);
        // textSize is -1 when the attribute is absent, which keeps the default size.
        if (tabs.textSize > 0) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabs.textSize);
        }
        if (tabs.textPadding > 0) {
            titleView.setPadding((int) tabs.textPadding, 0, (int) tabs.textPadding, 0);
        }
        titleView.setOnClickListener(new TabClickListener(this, index));
        return titleView;
    }

    @Override
    public View getIndicator(Context context) {
        WrapPagerIndicator indicator = new WrapPagerIndicator(context);
        indicator.setFillColor(tabs.indicatorColor);
        indicator.setRoundRadius(tabs.radius);
        // The strip itself gets the background and border, rounded like the indicator.
        GradientDrawable background = new GradientDrawable();
        background.setColor(tabs.backgroundColor);
        background.setStroke(Math.max(1, (int) context.getResources().getDisplayMetrics().density), tabs.borderColor);
        background.setCornerRadius(tabs.radius);
        tabs.setBackground(background);
        return indicator;
    }
}

/*
 * Combines an invisible ViewPager with a MagicIndicator laid over it. The tabs come from a
 * CommonNavigator whose adapter is a MagicTabsHolder built on this view. The titles list is shared
 * by instance with TabPagerAdapter. The pager's current item is the selection state, and
 * ViewPagerHelper passes its page changes to the indicator. setTabs swaps the titles in place,
 * notifies both adapters, selects the default page and posts a deferred TabSelectRunnable.
 */
package com.cn.talrolor.aipaint.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ui.TabSelectRunnable;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;

import com.cn.talrolor.aipaint.R;

import java.util.ArrayList;
import java.util.List;

public class MagicTabs extends RelativeLayout {
    public ViewPager viewPager;
    public MagicIndicator magicIndicator;
    public CommonNavigator commonNavigator;
    public TabPagerAdapter adapter;

    public float textPadding;
    public float textMargin;
    public float textSize;
    public int selectedColor;
    public int indicatorColor;
    public int normalColor;
    public float radius;
    public int backgroundColor;
    public int borderColor;
    public boolean adjustMode;
    public boolean smoothScroll;
    public String defaultText = "";
    /**
     * The same list object is handed to TabPagerAdapter, so it has to be changed in place and
     * never reassigned.
     */
    public ArrayList<String> titles = new ArrayList<>();
    public TabsCallback callback;

    public interface TabsCallback {
    }

    public MagicTabs(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by index, so the indices must match the order of the entries in
        // R.styleable.MagicTabs.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MagicTabs);
        textPadding = typedArray.getDimension(4, 0);
        textMargin = typedArray.getDimension(5, 0);
        // Stays at -1 when the attribute is absent.
        textSize = typedArray.getDimension(6, -1);
        selectedColor = typedArray.getColor(2, Color.RED);
        indicatorColor = typedArray.getColor(7, 0);
        borderColor = typedArray.getColor(3, 0);
        backgroundColor = typedArray.getColor(9, 0x50555555);
        normalColor = typedArray.getColor(10, 0xFF555555);
        radius = typedArray.getDimension(11, 0);
        adjustMode = typedArray.getBoolean(0, false);
        smoothScroll = typedArray.getBoolean(8, false);
        // TypedArray.getString returns null for an absent attribute, which replaces the
        // empty-string initializer.
        defaultText = typedArray.getString(1);
        typedArray.recycle();

        viewPager = new ViewPager(context);
        magicIndicator = new MagicIndicator(context);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added after the pager so the indicator draws on top and gets touches first.
        addView(magicIndicator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        adapter = new TabPagerAdapter(titles);
        viewPager.setAdapter(adapter);
        // The pager is invisible. It only holds the current index and feeds page changes to the
        // indicator through ViewPagerHelper.
        viewPager.setAlpha(0f);

        commonNavigator = new CommonNavigator(context);
        commonNavigator.setAdjustMode(adjustMode);
        commonNavigator.setAdapter(new MagicTabsHolder(this));
        magicIndicator.setNavigator(commonNavigator);
        // Runs after setNavigator so the indicator has its navigator before pager events arrive.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    public final void setTabs(List<String> textList, int defaultIndex) {
        // Clearing and refilling keeps the list instance that TabPagerAdapter reads.
        titles.clear();
        titles.addAll(textList);
        CommonNavigatorAdapter navigatorAdapter = commonNavigator.getAdapter();
        if (navigatorAdapter != null) {
            navigatorAdapter.notifyDataSetChanged();
        }
        // Makes the pager call getItemPosition on its existing pages, so stale titles get dropped.
        adapter.notifyDataSetChanged();
        // ViewPager clamps an index outside 0 to count - 1.
        viewPager.setCurrentItem(defaultIndex);
        // A TabSelectRunnable with this view and defaultIndex runs 200 ms later.
        postDelayed(new TabSelectRunnable(this, defaultIndex), 200);
    }

    public int getSelectedIndex() {
        return viewPager.getCurrentItem();
    }

    public String getSelectedText() {
        // Avoids titles.get on an empty list while no tabs are set.
        if (titles.size() == 0) {
            return "";
        }
        return titles.get(viewPager.getCurrentItem());
    }

    public void setCurrentIndex(int index) {
        viewPager.setCurrentItem(index);
    }

    public void setMagicTabsCallback(TabsCallback callback) {
        this.callback = callback;
    }

    public final class TabPagerAdapter extends PagerAdapter {
        public List<String> titles;

        public TabPagerAdapter(List<String> textList) {
            this.titles = textList;
        }

        @Override
        public final int getCount() {
            return titles == null ? 0 : titles.size();
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // Each page is a bare TextView holding its title, and getItemPosition uses that text
            // to find the page again.
            TextView contentView = new TextView(container.getContext());
            contentView.setText(titles.get(position));
            container.addView(contentView);
            return contentView;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object contentView) {
            container.removeView((View) contentView);
        }

        @Override
        public final int getItemPosition(Object object) {
            // Pages are matched by title text: going from [A, B] to [B, C], page B moves to index
            // 0 and page A gets POSITION_NONE and is destroyed; with duplicate titles the first
            // index wins.
            String title = ((TextView) object).getText().toString();
            int position = titles.indexOf(title);

            return position >= 0 ? position : POSITION_NONE;
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            // Pages are their own keys because instantiateItem returns the view itself.
            return view == object;
        }
    }
}

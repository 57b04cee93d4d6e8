// Stands in for MagicIndicator's CommonNavigator (hackware1993/MagicIndicator, on JitPack only): a row of tab
// views from its adapter over an indicator view. In adjust mode the tabs share the width, otherwise the row scrolls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class CommonNavigator extends FrameLayout {
    private CommonNavigatorAdapter mAdapter;
    private boolean adjustMode;
    private FrameLayout indicatorContainer;
    private LinearLayout titleContainer;
    private View indicator;
    private int selected;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            build();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public CommonNavigatorAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * A null adapter throws here; the library's setAdapter accepts null and clears the tabs.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (mAdapter != null) mAdapter.unregisterDataSetObserver(observer);
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(observer);
        build();
    }

    private void build() {
        removeAllViews();
        indicatorContainer = new FrameLayout(getContext());
        titleContainer = new LinearLayout(getContext());
        ViewGroup root = this;
        if (!adjustMode) {
            HorizontalScrollView scroll = new HorizontalScrollView(getContext());
            scroll.setHorizontalScrollBarEnabled(false);
            addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            root = new FrameLayout(getContext());
            scroll.addView(root, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        root.addView(indicatorContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        root.addView(titleContainer, new LayoutParams(adjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT));
        for (int i = 0; i < mAdapter.getCount(); i++) {
            LinearLayout.LayoutParams params = adjustMode
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            titleContainer.addView(mAdapter.getTitleView(getContext(), i), params);
        }
        indicator = mAdapter.getIndicator(getContext());
        if (indicator != null) {
            indicatorContainer.addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        onPageSelected(Math.min(selected, Math.max(mAdapter.getCount() - 1, 0)));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!(indicator instanceof WrapPagerIndicator)) return;
        List<Rect> positions = new ArrayList<>();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View title = titleContainer.getChildAt(i);
            positions.add(new Rect(title.getLeft(), title.getTop(), title.getRight(), title.getBottom()));
        }
        ((WrapPagerIndicator) indicator).onPositionDataProvide(positions);
        ((WrapPagerIndicator) indicator).onPageScrolled(selected, 0);
    }

    /**
     * Only a WrapPagerIndicator follows the drag here, and the scroll row never moves; the
     * library's navigator also scrolls its row toward the current tab.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator instanceof WrapPagerIndicator) {
            ((WrapPagerIndicator) indicator).onPageScrolled(position, positionOffset);
        }
    }

    public void onPageSelected(int position) {
        selected = position;
        int count = titleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View title = titleContainer.getChildAt(i);
            if (!(title instanceof SimplePagerTitleView)) continue;
            if (i == position) ((SimplePagerTitleView) title).onSelected(i, count);
            else ((SimplePagerTitleView) title).onDeselected(i, count);
        }
        if (indicator instanceof WrapPagerIndicator) {
            ((WrapPagerIndicator) indicator).onPageScrolled(position, 0);
        }
    }

    /**
     * Empty here, so the scroll state is ignored, unlike the library's navigator, which acts on
     * it.
     */
    public void onPageScrollStateChanged(int state) {
    }
}

// Stands in for MagicIndicator's CommonNavigator (hackware1993/MagicIndicator, on JitPack only), named as the
// app's release build names it: a row of tab views from its adapter over an indicator view. Field `h` is its
// adapter (mAdapter). In adjust mode the tabs share the width, otherwise the row scrolls.
package z0;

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

import app.widget.BaseTextView;
import navigator.NavigatorDataObserver;

public class a_2 extends FrameLayout {
    public NavigatorDataObserver h;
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

    public a_2(Context context) {
        super(context);
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public void setAdapter(NavigatorDataObserver adapter) {
        if (h != null) h.a.unregisterObserver(observer);
        h = adapter;
        h.a.registerObserver(observer);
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
        for (int i = 0; i < h.getCount(); i++) {
            LinearLayout.LayoutParams params = adjustMode
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            titleContainer.addView(h.getTitleView(getContext(), i), params);
        }
        indicator = h.getIndicator(getContext());
        if (indicator != null) {
            indicatorContainer.addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        onPageSelected(Math.min(selected, Math.max(h.getCount() - 1, 0)));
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
            if (!(title instanceof BaseTextView)) continue;
            if (i == position) ((BaseTextView) title).onSelected(i, count);
            else ((BaseTextView) title).onDeselected(i, count);
        }
        if (indicator instanceof WrapPagerIndicator) {
            ((WrapPagerIndicator) indicator).onPageScrolled(position, 0);
        }
    }

    public void onPageScrollStateChanged(int state) {
    }
}

// Stands in for MagicIndicator's CommonNavigatorAdapter (hackware1993/MagicIndicator, on JitPack only):
// notifyDataSetChanged() makes the navigator rebuild its tabs.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;

public abstract class CommonNavigatorAdapter {
    private final DataSetObservable mDataSetObservable = new DataSetObservable();

    public abstract int getCount();

    /** The tab at index; a SimplePagerTitleView is told when it is selected. */
    public abstract View getTitleView(Context context, int index);

    /** The view drawn behind the tabs; a WrapPagerIndicator follows the selected tab. May be null. */
    public abstract View getIndicator(Context context);

    public final void registerDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.registerObserver(observer);
    }

    public final void unregisterDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.unregisterObserver(observer);
    }

    public final void notifyDataSetChanged() {
        mDataSetObservable.notifyChanged();
    }
}

// Stands in for MagicIndicator's CommonNavigatorAdapter (hackware1993/MagicIndicator, on JitPack only),
// named as the app's release build names it. Field `a` is its DataSetObservable (mDataSetObservable):
// a.notifyChanged() makes the navigator rebuild its tabs.
package navigator;

import android.content.Context;
import android.database.DataSetObservable;
import android.view.View;

public abstract class NavigatorDataObserver {
    public final DataSetObservable a = new DataSetObservable();

    public abstract int getCount();

    /** The tab at index; a BaseTextView is told when it is selected. */
    public abstract View getTitleView(Context context, int index);

    /** The view drawn behind the tabs; a z0.WrapPagerIndicator follows the selected tab. May be null. */
    public abstract View getIndicator(Context context);
}

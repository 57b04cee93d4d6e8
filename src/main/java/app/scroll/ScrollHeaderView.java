package app.scroll;

import android.annotation.SuppressLint;
import android.view.View;

import app.edge.HeaderScrollable;
import app.overscroll.ScrollViewBase;

@SuppressLint("ViewConstructor")
public final class ScrollHeaderView extends ScrollViewBase implements HeaderScrollable {

    /**
     * 滚动顶部View
     */
    public ScrollHeaderView(final View headView) {
        // Wraps the given view through ScrollViewBase; HeaderScrollable marks it as the top edge.
        super(headView);
    }
}

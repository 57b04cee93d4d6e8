package app.scroll;

import android.annotation.SuppressLint;
import android.view.View;

import app.edge.FooterScrollable;
import app.overscroll.ScrollViewBase;

@SuppressLint("ViewConstructor")
public final class ScrollFooterView extends ScrollViewBase implements FooterScrollable {

    /**
     * 滚动底部View
     */
    public ScrollFooterView(final View footerView) {
        // Wraps the given view through ScrollViewBase; FooterScrollable marks it as the bottom
        // edge.
        super(footerView);
    }
}

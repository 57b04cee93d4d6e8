package app.scroll;

import android.annotation.SuppressLint;
import android.view.View;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

@SuppressLint("ViewConstructor")
public final class ScrollHeaderView extends SimpleComponent implements RefreshHeader {

    /**
     * 滚动顶部View
     */
    public ScrollHeaderView(final View headView) {
        // Wraps the given view through SimpleComponent; RefreshHeader marks it as the top edge.
        super(headView);
    }
}

package app.scroll;

import android.annotation.SuppressLint;
import android.view.View;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

@SuppressLint("ViewConstructor")
public final class ScrollFooterView extends SimpleComponent implements RefreshFooter {

    /**
     * 滚动底部View
     */
    public ScrollFooterView(final View footerView) {
        // Wraps the given view through SimpleComponent; RefreshFooter marks it as the bottom
        // edge.
        super(footerView);
    }
}

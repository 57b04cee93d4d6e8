// Stands in for MagicIndicator's MagicIndicator view (hackware1993/MagicIndicator, on JitPack only), named as
// the app's release build names it: holds the navigator and hands it the pager's page events.
package x0;

import android.content.Context;
import android.widget.FrameLayout;

import z0.a_2;

public class b_2 extends FrameLayout {
    private a_2 navigator;

    public b_2(Context context) {
        super(context);
    }

    public void setNavigator(a_2 navigator) {
        removeAllViews();
        this.navigator = navigator;
        addView(navigator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (navigator != null) navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    public void onPageSelected(int position) {
        if (navigator != null) navigator.onPageSelected(position);
    }

    public void onPageScrollStateChanged(int state) {
        if (navigator != null) navigator.onPageScrollStateChanged(state);
    }
}

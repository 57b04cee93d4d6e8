// Stands in for the page listener of MagicIndicator's ViewPagerHelper.bind (hackware1993/MagicIndicator, on
// JitPack only), named as the app's release build names it: forwards a ViewPager's page events to the indicator.
package x0;

import androidx.viewpager.widget.ViewPager;

public class d_2 implements ViewPager.OnPageChangeListener {
    private final b_2 indicator;

    public d_2(b_2 indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        indicator.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        indicator.onPageScrollStateChanged(state);
    }
}

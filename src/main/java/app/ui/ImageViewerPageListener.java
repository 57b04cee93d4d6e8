/*
 * Keeps an ImageViewerItem in step with its ViewPager2. A selected page's index is stored as
 * subPosition, and each scroll frame moves the item's MagicLineIndicator and stops its auto
 * scroll.
 */
package app.ui;

import com.cn.talrolor.aipaint.views.ImageViewerItem;
import com.cn.talrolor.aipaint.views.MagicLineIndicator;
import androidx.viewpager2.widget.ViewPager2;

public final class ImageViewerPageListener extends ViewPager2.OnPageChangeCallback {
    public final ImageViewerItem item;

    public ImageViewerPageListener(ImageViewerItem item) {
        this.item = item;
    }

    @Override
    public void onPageSelected(int position) {
        item.subPosition = position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        MagicLineIndicator indicator = item.indicator;
        // The position is shifted by one before it reaches the indicator, so scrolling halfway off
        // page 0 gives position 1 with offset 0.5.
        indicator.position = position + 1;
        indicator.positionOffset = positionOffset;
        indicator.invalidate();
        item.stopAutoScroll();
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
        // 无需处理
    }
}

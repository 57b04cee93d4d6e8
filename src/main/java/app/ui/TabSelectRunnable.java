/*
 * Moves a MagicTabs' ViewPager to a fixed position when run, so the page change waits until the
 * runnable is executed.
 */
package app.ui;

import com.cn.talrolor.aipaint.views.MagicTabs;

public final class TabSelectRunnable implements Runnable {
    public final MagicTabs tabs;
    public final int position;

    public TabSelectRunnable(MagicTabs tabs, int position) {
        this.tabs = tabs;
        this.position = position;
    }

    @Override
    public void run() {
        tabs.viewPager.setCurrentItem(position);
    }
}

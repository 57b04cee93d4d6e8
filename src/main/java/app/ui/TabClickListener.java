/*
 * Handles a click on one MagicTabs tab. It first applies the VIP gate through the tabs' callback,
 * then switches the ViewPager to the clicked page and lets the PaintingFragment refresh whatever
 * that tab drives. The callback is read twice, once for the gate and once after the page change.
 * When the callback is null, no gate applies and only the page switches. A non-null callback must
 * be a PaintingFragment, or the casts throw.
 */
package app.ui;

import android.view.View;

import com.cn.talrolor.aipaint.R;
import com.cn.talrolor.aipaint.fragment.BaseFragment;
import com.cn.talrolor.aipaint.fragment.PaintingFragment;
import com.cn.talrolor.aipaint.views.MagicTabs;
import com.cn.talrolor.aipaint.views.MagicTabsHolder;

import app.image.UserManager;

public final class TabClickListener implements View.OnClickListener {
    public final MagicTabsHolder host;
    public final int position;

    public TabClickListener(MagicTabsHolder host, int position) {
        this.host = host;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        MagicTabs tabs = host.tabs;
        MagicTabs.TabsCallback callback = tabs.callback;
        if (callback != null) {
            BaseFragment fragment = (PaintingFragment) callback;
            boolean allowed = true;
            // On the count and quality tabs, positions 0 and 1 are open to all. Higher positions need
            // VIP; otherwise a prompt is shown and the page does not change.
            if (tabs.getId() == R.id.tabs_count) {
                if (position < 2 || UserManager.getInstance().isVip()) {
                    allowed = true;
                } else {
                    fragment.showVipPrompt("开通星绘会员后才可以使用8张绘制！");
                    allowed = false;
                }
            } else if (tabs.getId() == R.id.tabs_quality) {
                if (position < 2 || UserManager.getInstance().isVip()) {
                    allowed = true;
                } else {
                    fragment.showVipPrompt("开通星绘会员后才可以高清绘制！");
                    allowed = false;
                }
            }
            if (!allowed) {
                return;
            }
        }
        host.tabs.viewPager.setCurrentItem(position);
        MagicTabs currentTabs = host.tabs;
        MagicTabs.TabsCallback currentCallback = currentTabs.callback;
        if (currentCallback != null) {
            PaintingFragment paintingFragment = (PaintingFragment) currentCallback;
            switch (currentTabs.getId()) {
                // Checkpoint and lora tabs reload their list for the chosen position.
                case R.id.tags_checkpoint:
                    paintingFragment.refreshCheckpointList(position);
                    return;
                case R.id.tags_lora:
                    paintingFragment.refreshLoraList(position);
                    return;
                case R.id.tabs_quality:
                case R.id.tabs_count:
                    // A change on either tab rewrites the cost label as a minus sign followed by
                    // computeCost(), e.g. "-4" when it returns 4.
                    paintingFragment.costView.setText(new StringBuilder("-").append(paintingFragment.computeCost()).toString());
                    return;
                // Any other tab only switches the page.
                default:
                    return;
            }
        }
    }
}

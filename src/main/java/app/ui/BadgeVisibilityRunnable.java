/*
 * Records on a UserInfoPanel whether it came from the user center. When the flag is true, it looks
 * up the VIP badge view, stores it and makes it visible; false leaves the badge untouched.
 */
package app.ui;

import android.view.View;

import com.cn.talrolor.aipaint.R;
import com.cn.talrolor.aipaint.views.UserInfoPanel;

public final class BadgeVisibilityRunnable implements Runnable {
    public final UserInfoPanel panel;
    public final boolean visible;

    public BadgeVisibilityRunnable(UserInfoPanel panel, boolean visible) {
        this.panel = panel;
        this.visible = visible;
    }

    @Override
    public void run() {
        panel.fromUserCenter = visible;
        if (visible) {
            panel.badgeRight = panel.findViewById(R.id.imgVipMte);
            panel.badgeRight.setVisibility(View.VISIBLE);
        }
    }
}

/*
 * Confirmation handler for the "draw same" dialog on a user's home page. It sets the
 * pref_draw_same flag, then hands the stored image position and sub-index to
 * UserHomeActivity.handleDrawSame along with the listener's outer activity.
 */
package app.action;

import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.cn.talrolor.aipaint.activity.UserHomeActivity;
import app.prefs.AppPreferences;

public final class DrawSameUserHomeAction implements OnConfirmListener {
    public final UserHomeActivity.ItemListener listener;
    public final int position;
    /**
     * Passed unchanged as the second index, next to position, which picks the image.
     */
    public final int subPosition;

    public DrawSameUserHomeAction(UserHomeActivity.ItemListener itemListener, int imagePosition, int subIndex) {
        this.listener = itemListener;
        this.position = imagePosition;
        this.subPosition = subIndex;
    }

    @Override
    public final void onConfirm() {
        AppPreferences.getInstance().preferences.edit().putBoolean("pref_draw_same", true).apply();
        UserHomeActivity.handleDrawSame(listener.outer, position, subPosition);
    }
}

/*
 * Handles the server reply for one creation in a chained share run. On success it marks that item
 * done, flags the next one, and starts sharing position + 1 with the same popup and parameters. On
 * failure it closes the popup and shows the message.
 */
package app.action;

import com.cn.talrolor.aipaint.activity.CreationShareActivity;
import com.lxj.xpopup.core.BasePopupView;

import app.prefs.AppPreferences;
import app.image.ResponseCallback;
import app.util.ToastUtil;

public final class CreationShareSuccessCallback extends ResponseCallback {
    public final CreationShareActivity activity;   // 创作分享页面
    public final int position; // 分享作品位置
    public final BasePopupView popup;  // 弹窗
    public final Object[] extras;  // 分享参数

    public CreationShareSuccessCallback(CreationShareActivity activity, int position, BasePopupView popup, Object[] extras) {
        this.activity = activity;
        this.position = position;
        this.popup = popup;
        this.extras = extras;
    }

    @Override
    public void onSuccess(Object result, Object extraData) {
        // The time field doubles as a status marker: the shared item gets -3 and the next one -2.
        // The shared item is also marked published in the database.
        activity.creations.get(position).setTime(-3);
        AppPreferences.getInstance().database.creationDao().markPublished(activity.creations.get(position).getId());
        // For example, with 5 items at position 2, rows 2 and 3 are redrawn. At position 4 only
        // that row is redrawn, because no next item exists.
        if (position < activity.creations.size() - 1) {
            activity.creations.get(position + 1).setTime(-2);
            activity.creationAdapter.notifyItemRangeChanged(position, 2);
        } else {
            activity.creationAdapter.notifyItemChanged(position);
        }
        activity.creationRecycler.smoothScrollToPosition(position + 1);
        // The chain goes on even after the last item, with the position equal to the list size.
        CreationShareActivity.shareCreation(activity, position + 1, popup, extras);
    }

    @Override
    public void onFailure(int code, String message) {
        popup.dismiss();
        ToastUtil.showToast(message);
    }
}

/*
 * On confirmation, finds the sub item at position and subPosition in the user home page's image
 * list and requests that image's info by its id.
 */
package app.action;

import com.cn.talrolor.aipaint.activity.UserHomeActivity;
import com.cn.talrolor.aipaint.bean.databean.ImageItem;

import com.lxj.xpopup.interfaces.OnConfirmListener;

public final class UserHomeOpenAction implements OnConfirmListener {
    public final UserHomeActivity activity;    // 用户主页页面
    public final int position; // 位置
    public final int subPosition;  // 子项位置

    public UserHomeOpenAction(UserHomeActivity activity, int position, int subPosition) {
        this.activity = activity;
        this.position = position;
        this.subPosition = subPosition;
    }

    @Override
    public void onConfirm() {
        // Both indices are resolved against the list when the dialog is confirmed, not when the
        // action was built.
        activity.requestImageInfo(activity.imageItems.get(position).subItems.get(subPosition).id);
    }
}

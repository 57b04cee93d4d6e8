/*
 * Confirmation handler that asks TopicViewActivity to load details for one sub-item of an image,
 * found by image position and sub-index.
 */
package app.action;

import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.cn.talrolor.aipaint.activity.TopicViewActivity;

public final class OpenSubItemAction implements OnConfirmListener {
    public final TopicViewActivity activity;
    public final int position;
    public final int subPosition;

    public OpenSubItemAction(TopicViewActivity hostActivity, int imagePosition, int subIndex) {
        this.activity = hostActivity;
        this.position = imagePosition;
        this.subPosition = subIndex;
    }

    @Override
    public final void onConfirm() {
        // The indices are resolved when the user confirms, so they refer to the lists as they are
        // at that moment.
        activity.requestImageInfo(activity.imageItems.get(position).subItems.get(subPosition).id);
    }
}

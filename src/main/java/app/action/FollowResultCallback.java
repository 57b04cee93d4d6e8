/*
 * After a successful follow request, marks the image at the saved position in TopicViewActivity as
 * followed, redraws that item and shows a toast.
 */
package app.action;

import app.image.ResponseCallback;
import com.cn.talrolor.aipaint.activity.TopicViewActivity;
import com.cn.talrolor.aipaint.bean.databean.ImageItem;
import app.util.ToastUtil;

public final class FollowResultCallback extends ResponseCallback {
    public final TopicViewActivity activity;
    public final int position;

    public FollowResultCallback(TopicViewActivity hostActivity, int imagePosition) {
        this.activity = hostActivity;
        this.position = imagePosition;
    }

    @Override
    public final void onSuccess(Object result, Object object) {
        // The result value is not read, so any success call sets the follow flag to true.
        ImageItem item = activity.imageItems.get(position);
        item.setIsFollow(true);
        activity.imageViewer.refreshItem(position);
        ToastUtil.showToast("关注成功");
    }
}

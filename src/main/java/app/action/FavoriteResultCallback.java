/*
 * Applies a favorite-toggle reply to one image in TopicViewActivity. The result string is parsed
 * as a boolean and stored on the item at the saved position, and then the viewer redraws only that
 * item.
 */
package app.action;

import app.image.ResponseCallback;
import com.cn.talrolor.aipaint.activity.TopicViewActivity;
import com.cn.talrolor.aipaint.bean.databean.ImageItem;

public final class FavoriteResultCallback extends ResponseCallback {
    public final TopicViewActivity activity;
    public final int position;

    public FavoriteResultCallback(TopicViewActivity hostActivity, int imagePosition) {
        this.activity = hostActivity;
        this.position = imagePosition;
    }

    @Override
    public final void onSuccess(Object result, Object object) {
        // parseBoolean gives true only for "true" in any letter case. Any other text, or null,
        // gives false, so an unexpected reply marks the item as not favorited.
        boolean status = Boolean.parseBoolean((String) result);
        ImageItem item = activity.imageItems.get(position);
        item.setIsFav(status);
        activity.imageViewer.refreshItem(position);
    }
}

/*
 * Runs when the user confirms the paid-download prompt. It calls the "plaza_check_download_option"
 * API, and the item's image is downloaded only if that call reports success.
 */
package app.action;

import com.cn.talrolor.aipaint.activity.BaseActivity;
import com.cn.talrolor.aipaint.bean.databean.ImageItem;
import app.image.ImageManager;
import app.image.ResponseCallback;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public final class ImageDownloadCheck implements OnConfirmListener {
    public final BaseActivity activity;
    public final ImageItem item;

    public ImageDownloadCheck(BaseActivity activity, ImageItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onConfirm() {
        // Only onSuccess is overridden here, so a failed check never starts the download.
        ImageManager.getInstance().requestApi("plaza_check_download_option", null, new ResponseCallback() {
            @Override
            public final void onSuccess(Object result, Object extra) {
                activity.downloadImage(item.getUrl());
            }
        });
    }
}

/*
 * Handles a pick from an image's action menu. Index 0 downloads the image, subject to the
 * creator's download setting and whether the viewer follows the creator. Index 1 opens a bottom
 * list of report reasons and hands the chosen reason to ReportCallback. Any other index does
 * nothing.
 */
package app.action;

import com.cn.talrolor.aipaint.activity.BaseActivity;
import com.cn.talrolor.aipaint.bean.databean.ImageItem;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.impl.BottomListPopupView;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.interfaces.OnSelectListener;
import app.util.ToastUtil;

public final class ImageItemClickListener implements OnSelectListener {
    public final BaseActivity activity;
    public final ImageItem item;
    /**
     * Whether the viewer follows the item's creator, fixed when the listener is built; it matters
     * only when down_option is 1.
     */
    public final boolean followed;

    @Override
    public final void onSelect(int index, String text) {
        switch(index) {
            case 0:
                // down_option picks the path in this order: 3 blocks the download, 1 requires a
                // follow, 2 asks for payment through a confirm popup, and any other value
                // downloads directly. For example, down_option 1 with followed true falls through
                // to the direct download.
                if (item.down_option == 3) {
                    ToastUtil.showToast("创作者设置图片不可下载");
                    return;
                }

                if (item.down_option == 1 && !followed) {
                    ToastUtil.showToast("创作者设置关注后才可以下载，请先关注创作者！");
                    return;
                }

                if (item.down_option == 2) {
                    PopupInfo info = new PopupInfo();
                    // Confirming hands off to ImageDownloadCheck, which asks the server before
                    // downloading; cancelling does nothing.
                    ImageDownloadCheck onCheck = new ImageDownloadCheck(activity, item);
                    NoOpCancelListener cancelListener = NoOpCancelListener.CANCEL_ZERO;
                    ConfirmPopupView confirmView = new ConfirmPopupView(activity);
                    confirmView.title = "温馨提示";
                    confirmView.content = "创作者设置需要支付 5 羽毛才能下载图片，请问是否支付？";
                    confirmView.hint = null;
                    confirmView.cancelText = null;
                    confirmView.confirmText = null;
                    confirmView.cancelListener = cancelListener;
                    confirmView.confirmListener = onCheck;
                    confirmView.i = null;
                    confirmView.isHideCancel = false;
                    confirmView.popupInfo = info;
                    confirmView.show();
                    return;
                }

                activity.downloadImage(item.getUrl());
                break;
            case 1:
                PopupInfo reportInfo = new PopupInfo();
                // Tapping outside does not close the report list, and a checkedPosition of -1
                // leaves no reason preselected.
                reportInfo.isDismissOnTouchOutside = false;
                reportInfo.popupAnimation = PopupAnimation.ScrollAlphaFromBottom;
                String[] reasons = new String[]{"包含低俗色情内容", "包含政治敏感话题", "图片违法违规", "违背公序良俗", "诱导未成年人", "侵害未成年人", "版权问题"};
                // ReportCallback sends the chosen reason's text, not its index, as the report
                // info.
                OnSelectListener reportCallback = new ReportCallback(item);
                BottomListPopupView listView = new BottomListPopupView(activity);
                listView.title = "举报内容";
                listView.data = reasons;
                listView.iconIds = null;
                listView.checkedPosition = -1;
                listView.selectListener = reportCallback;
                listView.popupInfo = reportInfo;
                listView.show();
        }

    }

    public ImageItemClickListener(BaseActivity activity, ImageItem item, boolean followed) {
        this.activity = activity;
        this.item = item;
        this.followed = followed;
    }
}

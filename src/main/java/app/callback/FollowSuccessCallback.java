/*
 * After a follow request succeeds, marks the plaza image at position as followed, redraws that
 * viewer item and shows a toast. Both response arguments are ignored, and failures fall back to
 * the base toast.
 */
package app.callback;

import com.cn.talrolor.aipaint.fragment.PlazaFragment;

import app.image.ResponseCallback;
import app.util.ToastUtil;

public final class FollowSuccessCallback extends ResponseCallback {

    public final PlazaFragment fragment;

    public final int position;

    public FollowSuccessCallback(PlazaFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onSuccess(Object result, Object extraData) {
        fragment.pageInfo.imagesList.get(position).setIsFollow(true);
        fragment.imageViewer.refreshItem(position);
        ToastUtil.showToast("关注成功");
    }
}

/*
 * When a request succeeds, ignores the result and reruns the fragment's onRefresh with its own
 * refreshLayout, so the user center reloads as if pulled down. Failures only get the base toast.
 */
package app.callback;

import com.cn.talrolor.aipaint.fragment.UserCenterFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.image.ResponseCallback;

public final class UserCenterRefreshCallback extends ResponseCallback {

    public final UserCenterFragment fragment;

    public UserCenterRefreshCallback(UserCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object result, Object extraData) {
        SmartRefreshLayout refreshLayout = fragment.refreshLayout;
        fragment.onRefresh(refreshLayout);
    }
}

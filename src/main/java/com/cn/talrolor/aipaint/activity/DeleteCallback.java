/*
 * Handles a successful delete request from CreationDetailsActivity: it shows a toast, removes the
 * creation on the current ViewPager page from the shared list, tells the pager adapter, and leaves
 * the screen once no creations remain.
 */
package com.cn.talrolor.aipaint.activity;

import app.image.ResponseCallback;

import app.util.ToastUtil;

public final class DeleteCallback extends ResponseCallback {

    public final CreationDetailsActivity activity;

    public DeleteCallback(CreationDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object data, Object extra) {
        ToastUtil.showToast("删除成功！");
        activity.creations.remove(activity.viewPager.getCurrentItem());
        activity.pagerAdapter.notifyItemRemoved(activity.viewPager.getCurrentItem());
        if (activity.creations.size() == 0) {
            activity.onBackPressed();
        }
    }
}

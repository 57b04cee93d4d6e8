/*
 * Receives the reply to the order request sent by VipActivity.purchase: on success the data is
 * taken as the payment info string and handed to PayRunnable on a new thread; on failure the
 * server message is toasted and the loading view hidden.
 */
package com.cn.talrolor.aipaint.activity;

import app.image.ResponseCallback;

import app.util.ToastUtil;

public final class OrderCallback extends ResponseCallback {

    public final VipActivity activity;

    public OrderCallback(VipActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object data, Object extra) {

        String info = (String)data;

        // Cleared on both outcomes; while it stays true, purchase returns at once and no later
        // order can be placed.
        activity.ordering = false;

        Runnable payRunnable = new PayRunnable(this, info);

        // PayTask.payV2 blocks until the payment flow ends, so it runs off the main thread.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public final void onFailure(int statusCode, String responseString) {
        ToastUtil.showToast(responseString);

        activity.ordering = false;

        activity.toggleLoading(false);
    }

}

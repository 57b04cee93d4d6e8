/*
 * Runs the Alipay payment on a worker thread for OrderCallback and then, back on the UI thread,
 * hides the loading view and finishes VipActivity with RESULT_OK.
 */
package com.cn.talrolor.aipaint.activity;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

public final class PayRunnable implements Runnable {

    public final OrderCallback owner;
    public final String payInfo;

    public PayRunnable(OrderCallback owner, String payInfo) {
        this.owner = owner;
        this.payInfo = payInfo;
    }

    @Override
    public final void run() {
        PayTask alipayTask = new PayTask(owner.activity);
        alipayTask.payV2(payInfo, true);
        // Posting through the title view queues the block on the main thread, which toggleLoading,
        // setResult and finish need; it runs only after payV2 has returned.
        owner.activity.title.post(new Runnable() {
            @Override
            public void run() {
                owner.activity.toggleLoading(false);
                owner.activity.setResult(Activity.RESULT_OK);
                owner.activity.finish();
            }
        });
    }
}

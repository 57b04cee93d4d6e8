/*
 * Shows the server's message after a history entry is deleted, then drops that entry from the data
 * list and the visible list and refreshes the pager.
 */
package com.cn.talrolor.aipaint.fragment;

import app.util.ToastUtil;

import app.image.ResponseCallback;

public final class DeleteHistoryCallback extends ResponseCallback {
    public final int position;
    public final CreationsFragment.WebBridge owner;

    @Override
    public final void onSuccess(Object result, Object extra) {
        ToastUtil.showToast((String) result);
        // Both lists are cut at the same index, so they must still match when the reply arrives.
        this.owner.fragment.pageInfo.historyList.remove(this.position);
        this.owner.fragment.creationsList.removeItem(this.position);
        this.owner.fragment.pagerAdapter.notifyDataSetChanged();
        if (CreationsFragment.isEmpty(this.owner.fragment)) {
            this.owner.fragment.onBackPressed();
        }
    }

    public DeleteHistoryCallback(CreationsFragment.WebBridge webBridge, int position) {
        super();
        this.owner = webBridge;
        this.position = position;
    }
}

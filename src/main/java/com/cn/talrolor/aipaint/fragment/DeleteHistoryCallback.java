package com.cn.talrolor.aipaint.fragment;

import app.util.p_2;

import app.image.ResponseCallback;

/**
 * Removes position from both historyList and the visible list so the two stay aligned. Leaves the
 * screen through onBackPressed once CreationsFragment.isEmpty reports true.
 */
public final class DeleteHistoryCallback extends ResponseCallback {
    public final int position;
    public final CreationsFragment.WebBridge owner;

    @Override
    public final void onSuccess(Object obj, Object obj2) {
        p_2.j((String) obj);
        this.owner.this$0.pageInfo.historyList.remove(this.position);
        this.owner.this$0.creationsList.removeItem(this.position);
        this.owner.this$0.adapter.notifyDataSetChanged();
        if (CreationsFragment.isEmpty(this.owner.this$0)) {
            this.owner.this$0.onBackPressed();
        }
    }

    public DeleteHistoryCallback(CreationsFragment.WebBridge webBridge, int i10) {
        super();
        this.owner = webBridge;
        this.position = i10;
    }
}

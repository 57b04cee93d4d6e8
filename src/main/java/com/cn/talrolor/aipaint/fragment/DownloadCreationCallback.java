package com.cn.talrolor.aipaint.fragment;

import com.cn.talrolor.aipaint.bean.databean.CreationsItem;

import app.creations.AiCreation;

import app.image.ResponseCallback;

import app.prefs.AppPreferences;

import app.util.ToastUtil;

/**
 * Handles a successful download of a history entry. result is the new local creation id as a decimal
 * string, and Integer.parseInt throws on anything else. The entry moves to the front of localList
 * and is removed at position from historyList and from the visible list, so position must still
 * point at the same entry when the reply arrives.
 */
public final class DownloadCreationCallback extends ResponseCallback {
    public final int position;
    public final CreationsFragment.WebBridge owner;

    @Override
    public final void onSuccess(Object result, Object extra) {
        String creationId = (String) result;
        ToastUtil.showToast("下载成功！");
        AiCreation aiCreation = AppPreferences.getInstance().database.creationDao().getById(Integer.parseInt(creationId));
        CreationsItem creationsItem = new CreationsItem(aiCreation);
        this.owner.fragment.pageInfo.localList.add(0, creationsItem);
        this.owner.fragment.pageInfo.historyList.remove(this.position);
        this.owner.fragment.creationsList.removeItem(this.position);
        this.owner.fragment.pagerAdapter.notifyDataSetChanged();
        if (CreationsFragment.isEmpty(this.owner.fragment)) {
            this.owner.fragment.onBackPressed();
        }
    }

    public DownloadCreationCallback(CreationsFragment.WebBridge webBridge, int position) {
        super();
        this.owner = webBridge;
        this.position = position;
    }
}

/*
 * Turns a history entry into a local creation and opens the share screen for it. It loads the
 * creation by the returned id and puts it first in localList. Then it removes the entry from
 * historyList and updates the visible list half a second later.
 */
package com.cn.talrolor.aipaint.fragment;

import android.content.Intent;

import com.cn.talrolor.aipaint.activity.CreationShareActivity;
import com.cn.talrolor.aipaint.bean.databean.CreationsItem;

import app.callback.ViewUpdateTask;

import app.creations.AiCreation;

import app.image.ResponseCallback;

import app.prefs.AppPreferences;

public final class ShareCreationCallback extends ResponseCallback {
    public final int position;
    public final CreationsFragment.WebBridge owner;

    public ShareCreationCallback(CreationsFragment.WebBridge webBridge, int position) {
        super();
        this.owner = webBridge;
        this.position = position;
    }

    @Override
    public final void onSuccess(Object result, Object extra) {
        String creationId = (String) result;
        // result must be the creation id as a decimal string, or Integer.parseInt throws.
        AiCreation aiCreation = AppPreferences.getInstance().database.creationDao().getById(Integer.parseInt(creationId));
        CreationsItem creationsItem = new CreationsItem(aiCreation);
        this.owner.fragment.pageInfo.localList.add(0, creationsItem);
        this.owner.fragment.pageInfo.historyList.remove(this.position);
        Intent intent = new Intent();
        intent.setClass(this.owner.fragment.getActivity(), CreationShareActivity.class);
        intent.putExtra("ids", String.valueOf(creationsItem.getId()));
        this.owner.fragment.startActivity(intent);
        // Runs 500 ms after the share screen starts, with the same position. historyList has
        // already lost the entry by then.
        this.owner.fragment.creationsList.postDelayed(new ViewUpdateTask(this, this.position, 0), 500L);
    }
}

/*
 * Response callback that replaces the picker's hot-topic list with a successful result and has its
 * adapter redraw; a null result just empties the list, and failures are ignored, so the old list
 * stays.
 */
package com.cn.talrolor.aipaint.views;

import app.image.ResponseCallback;

import java.util.List;

public final class TopicListUpdater extends ResponseCallback {
    
    public final TopicPicker picker;
    
    public TopicListUpdater(TopicPicker picker) {
        this.picker = picker;
    }
    
    @Override
    public final void onFailure(int code, String msg) {

    }
    
    @Override
    public final void onSuccess(Object result, Object user) {
        List topics = (List) result;
        picker.hotTopics.clear();
        if (topics != null) {
            picker.hotTopics.addAll(topics);
        }
        picker.hotAdapter.notifyDataSetChanged();
    }
    
}

/*
 * Handles a load-more page of creations. It appends the items to fragment.items, pushes the same
 * items as JSON into the web list through appendListData, and then ends the load-more state. On
 * failure it closes the load-more indicator and enables further load-more only when
 * CreationsFragment.hasMore(fragment) is true.
 */
package app.callback;

import android.webkit.WebView;

import app.image.ResponseCallback;

import com.cn.talrolor.aipaint.bean.databean.CreationsItem;
import com.cn.talrolor.aipaint.fragment.CreationsFragment;

import java.util.ArrayList;

import org.json.JSONObject;

public final class CreationsAppendCallback extends ResponseCallback {
    public final CreationsFragment fragment;

    public CreationsAppendCallback(CreationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object result, Object extraData) {
        // result must be an ArrayList of CreationsItem, or the cast throws ClassCastException.
        ArrayList<CreationsItem> pageData = (ArrayList) result;
        this.fragment.items.addAll(pageData);
        WebView creationsList = this.fragment.creationsList;
        String json = this.fragment.gson.toJson(pageData);
        if (json != null) {
            // JSONObject.quote wraps the JSON as a quoted JavaScript string literal, so
            // appendListData receives a string rather than an object.
            creationsList.evaluateJavascript("appendListData(" + JSONObject.quote(json) + ")", null);
        }
        // Both branches finish the load-more; the second also marks that no more data remains.
        if (CreationsFragment.hasMore(this.fragment)) {
            this.fragment.refreshLayout.finishLoadMore();
        } else {
            this.fragment.refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    @Override
    public void onFailure(int code, String message) {
        this.fragment.refreshLayout.finishLoadMore();
        this.fragment.refreshLayout.setEnableLoadMore(CreationsFragment.hasMore(this.fragment));
    }
}

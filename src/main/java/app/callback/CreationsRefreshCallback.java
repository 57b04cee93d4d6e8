/*
 * Callback for a pull-to-refresh of the creations page. On success it stores the received
 * CreationPageInfo on the fragment, flags it loaded and redraws through
 * CreationsFragment.applyPageData.
 */
package app.callback;

import app.image.ResponseCallback;

import com.cn.talrolor.aipaint.bean.databean.CreationPageInfo;
import com.cn.talrolor.aipaint.fragment.CreationsFragment;

/**
 * Calls refreshLayout.finishRefresh() on both outcomes. On success, the new page replaces pageInfo before it
 * is applied.
 */
public final class CreationsRefreshCallback extends ResponseCallback {
    public final CreationsFragment fragment;

    public CreationsRefreshCallback(CreationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object result, Object extraData) {
        CreationPageInfo pageData = (CreationPageInfo) result;
        fragment.refreshLayout.finishRefresh();
        this.fragment.pageInfo = pageData;
        // dataLoaded is set on the object now held by fragment.pageInfo before applyPageData runs.
        pageData.dataLoaded = true;
        CreationsFragment.applyPageData(this.fragment);
    }

    @Override
    public void onFailure(int code, String message) {
        this.fragment.refreshLayout.finishRefresh();
    }
}

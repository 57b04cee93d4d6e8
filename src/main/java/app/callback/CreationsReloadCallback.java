/*
 * Callback for a full reload of the creations page. On success it replaces fragment.pageInfo with
 * the result, marks it loaded and applies it. Both outcomes clear the loading state; the success
 * path does so only after applying.
 */
package app.callback;

import app.image.ResponseCallback;

import com.cn.talrolor.aipaint.bean.databean.CreationPageInfo;
import com.cn.talrolor.aipaint.fragment.CreationsFragment;

public final class CreationsReloadCallback extends ResponseCallback {
    public final CreationsFragment fragment;

    public CreationsReloadCallback(CreationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object result, Object extraData) {
        // result must be a CreationPageInfo, or the cast throws.
        CreationPageInfo pageData = (CreationPageInfo) result;
        this.fragment.pageInfo = pageData;
        pageData.dataLoaded = true;
        CreationsFragment.applyPageData(this.fragment);
        this.fragment.setLoading(false);
    }

    @Override
    public void onFailure(int code, String message) {
        this.fragment.setLoading(false);
    }
}

/*
 * Appends a page of plaza images after a load-more request. The page is serialized with the
 * fragment's gson into imageList, added to pageInfo.imagesList, and then the adapter is notified.
 */
package app.callback;

import com.cn.talrolor.aipaint.fragment.PlazaFragment;

import java.util.List;

import app.image.ResponseCallback;

public final class PlazaLoadMoreCallback extends ResponseCallback {

    public final PlazaFragment fragment;

    public PlazaLoadMoreCallback(PlazaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object result, Object extraData) {
        // A null result runs only the first finishLoadMore() call. The lists and the adapter stay unchanged.
        List images = ((List) result);
        fragment.refreshLayout.finishLoadMore();
        if (images != null) {
            fragment.imageList.appendListData(fragment.gson.toJson(images));
            fragment.pageInfo.imagesList.addAll(images);
            fragment.imageViewer.adapter.notifyDataSetChanged();
            // Paging stays open while fewer than imagesSize images are held. With imagesSize 50,
            // 40 loaded images finish the footer normally, while 50 or more mark it as having no
            // more data.
            if (fragment.pageInfo.imagesList.size() < fragment.pageInfo.imagesSize) {
                fragment.refreshLayout.finishLoadMore();
            } else {
                fragment.refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
    }
}

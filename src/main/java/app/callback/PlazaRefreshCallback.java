/*
 * Fills the plaza after a refresh. A non-null list replaces imageList's data, is added to
 * pageInfo.imagesList, and its total from extraData becomes imagesSize, which decides whether
 * load-more stays open.
 */
package app.callback;

import com.cn.talrolor.aipaint.fragment.PlazaFragment;

import java.util.List;

import app.image.ResponseCallback;

public final class PlazaRefreshCallback extends ResponseCallback {

    public final PlazaFragment fragment;

    public PlazaRefreshCallback(PlazaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object result, Object extraData) {
        List images = ((List) result);
        if (images != null) {
            // Clears any earlier no-more-data state so the footer can page again after a refresh.
            fragment.refreshLayout.setNoMoreData(false);
            fragment.imageList.setListData(fragment.gson.toJson(images));
            fragment.pageInfo.imagesList.addAll(images);
            // String.valueOf turns a null extraData into "null", so a missing or non-numeric total
            // makes parseInt throw NumberFormatException.
            fragment.pageInfo.imagesSize = Integer.parseInt(String.valueOf(extraData));
            if (fragment.pageInfo.imagesList.size() < fragment.pageInfo.imagesSize) {
                fragment.refreshLayout.finishLoadMore();
            } else {
                fragment.refreshLayout.finishLoadMoreWithNoMoreData();
            }
        } else {
            // A null list shows an empty JSON array and leaves imagesList and imagesSize
            // untouched.
            fragment.imageList.setListData("[]");
        }
    }
}

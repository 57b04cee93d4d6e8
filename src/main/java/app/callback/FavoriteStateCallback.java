/*
 * Records the favourite state for one plaza image when a request succeeds. It stores the parsed
 * result on the image at position in the fragment's imagesList and then redraws that item in the
 * image viewer.
 */
package app.callback;

import com.cn.talrolor.aipaint.fragment.PlazaFragment;

import app.image.ResponseCallback;

public final class FavoriteStateCallback extends ResponseCallback {

    public final PlazaFragment fragment;

    public final int position;

    public FavoriteStateCallback(PlazaFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onSuccess(Object result, Object extraData) {
        // Boolean.parseBoolean returns true only for "true" in any letter case, so a null or any
        // other string stores false.
        boolean favorite = Boolean.parseBoolean(((String) result));
        fragment.pageInfo.imagesList.get(position).setIsFav(favorite);
        fragment.imageViewer.refreshItem(position);
    }
}

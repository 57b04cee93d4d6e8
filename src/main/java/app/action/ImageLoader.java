/*
 * On a share-menu pick, loads the image as a 100x100 center-cropped bitmap and passes it to
 * ShareImageTarget together with the picked index, which becomes the share type.
 */
package app.action;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cn.talrolor.aipaint.activity.BaseActivity;
import com.lxj.xpopup.interfaces.OnSelectListener;

public final class ImageLoader implements OnSelectListener {
    public final BaseActivity activity;
    public final int imageId;
    public final String imagePath;

    @Override
    public final void onSelect(int index, String text) {
        // An imageId of -1 loads a bundled resource instead of the remote path, and
        // ShareImageTarget treats the same -1 as an app recommendation rather than an image share.
        Glide.with(activity).asBitmap().load(imageId == -1 ? (Object) Integer.valueOf(2131623936) : (Object) "http://img.drawapp.example/" + imagePath).apply(new RequestOptions().override(100, 100).centerCrop()).into(new ShareImageTarget(activity, imageId, index));
    }

    public ImageLoader(BaseActivity activity, int imageId, String imagePath) {
        this.activity = activity;
        this.imageId = imageId;
        this.imagePath = imagePath;
    }
}

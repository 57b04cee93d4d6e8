/*
 * Handles a click on a tag in an ImageViewerItem. At click time it reads the item's listener and,
 * if one is set, passes the tag prefixed with "#", so the tag "cat" arrives as "#cat".
 */
package app.ui;

import android.view.View;

import com.cn.talrolor.aipaint.adapter.ImageViewerAdapter;
import com.cn.talrolor.aipaint.views.ImageViewerItem;

public final class TagClickListener implements View.OnClickListener {
    public final ImageViewerItem item;
    public final String tag;

    public TagClickListener(ImageViewerItem item, String tag) {
        this.item = item;
        this.tag = tag;
    }

    @Override
    public void onClick(View v) {
        ImageViewerAdapter.ImageViewerListener listener = item.itemClickListener;
        if (listener != null) {
            listener.onTagClick("#" + tag);
        }
    }
}

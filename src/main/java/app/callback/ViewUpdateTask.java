/*
 * Runnable whose kind picks one of two UI updates tied to a position. Kind 0 takes a
 * ShareCreationCallback, calls the fragment's onBackPressed and then removes the item at position
 * from the creations list. Any other kind takes an ImageViewer, refreshes its adapter, jumps the
 * pager to position without animation and makes the pager visible.
 */
package app.callback;

import android.view.View;

import com.cn.talrolor.aipaint.fragment.ShareCreationCallback;
import com.cn.talrolor.aipaint.views.ImageViewer;
import androidx.viewpager2.widget.ViewPager2;

public final class ViewUpdateTask implements Runnable {
    public final int kind;
    public final Object target;
    public final int position;

    public ViewUpdateTask(Object target, int position, int kind) {
        this.kind = kind;
        this.target = target;
        this.position = position;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                final ShareCreationCallback shareCreationCallback = (ShareCreationCallback) target;
                // Back is handled before the item at position leaves the list.
                shareCreationCallback.owner.fragment.onBackPressed();
                shareCreationCallback.owner.fragment.creationsList.removeItem(position);
                return;
            default:
                final ImageViewer imageViewer = (ImageViewer) target;
                // notifyDataSetChanged runs first, so setCurrentItem works against the updated
                // item count.
                imageViewer.adapter.notifyDataSetChanged();
                ViewPager2 viewPager2 = imageViewer.viewPager;
                viewPager2.setCurrentItem(position, false);
                // The pager is made visible only after it already sits at position.
                imageViewer.viewPager.setVisibility(View.VISIBLE);
                return;
        }
    }
}

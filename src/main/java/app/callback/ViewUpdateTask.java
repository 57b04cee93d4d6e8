package app.callback;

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
        // kind 0 expects a ShareCreationCallback target. Any other kind expects an ImageViewer.
        switch (this.kind) {
            case 0:
                final ShareCreationCallback shareCreationCallback = (ShareCreationCallback) target;
                final int i = this.position;
                // Back is handled before the item at position leaves the list.
                shareCreationCallback.owner.fragment.onBackPressed();
                shareCreationCallback.owner.fragment.creationsList.removeItem(i);
                return;
            default:
                final ImageViewer imageViewer = (ImageViewer) target;
                final int i2 = position;
                imageViewer.adapter.notifyDataSetChanged();
                ViewPager2 viewPager2 = imageViewer.viewPager;
                // Same rule as ViewPager2: the current item cannot change during a fake drag.
                if (viewPager2.isFakeDragging()) {
                    throw new IllegalStateException("Cannot change current item when ViewPager2 is fake dragging");
                }
                // The adapter is refreshed first, and the pager is shown only after it has moved.
                viewPager2.setCurrentItem(i2, false);
                imageViewer.viewPager.setVisibility(0);
                return;
        }
    }
}

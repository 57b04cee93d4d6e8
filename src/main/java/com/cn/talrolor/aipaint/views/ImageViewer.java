/*
 * Full-screen image viewer: a black layout with a centred loading GIF behind a vertical ViewPager2
 * whose pages come from ImageViewerAdapter. The list and listener are shared with the adapter by
 * reference through setDataSets and setOnImageItemClickListener. A page-change callback asks the
 * listener for more data near the end of the list. The pager starts invisible and is hidden again
 * by hide(), which also hides the whole viewer.
 */
package com.cn.talrolor.aipaint.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.action.LoadAndUpdateTask;

import com.bumptech.glide.Glide;
import com.cn.talrolor.aipaint.adapter.ImageViewerAdapter;
import com.cn.talrolor.aipaint.bean.databean.ImageItem;
import androidx.viewpager2.widget.ViewPager2;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.ViewUpdateTask;

import java.util.List;

/**
 * 图片查看器
 */
public class ImageViewer extends RelativeLayout {

    public ViewPager2 viewPager;
    public static final int DEFAULT_POSITION = 0;

    public ImageViewerAdapter adapter;

    public ImageViewer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.setBackgroundColor(Color.BLACK);

        ImageView gif = new ImageView(context);
        // The 100×100 GIF is added first, so it sits under the pager and shows while the pager is
        // invisible.
        LayoutParams lp = new LayoutParams(100, 100);
        lp.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(gif, lp);
        Glide.with(gif)
                .asGif()
                .load(2131230933)
                .into(gif);

        adapter = new ImageViewerAdapter();
        viewPager = new ViewPager2(context);
        viewPager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        viewPager.setOffscreenPageLimit(2); // 预加载前后各两页
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Fires only when the list has at least 20 items and the selected page is exactly
                // fifth from the end. With 40 items it fires at position 35, so a jump that skips
                // that position does not trigger it.
                if (onItemClickListener != null && imageItems.size() >= 20 && position == imageItems.size() - 5) { // 接近末尾，预加载
                    onItemClickListener.onNearEnd();
                }
            }
        });
        // After the adapter is set, the next line disables item animations on the RecyclerView
        // that ViewPager2 holds as its first child, so notifyItemChanged from refreshItem redraws
        // without a change animation.
        viewPager.setAdapter(adapter);
        ((RecyclerView) viewPager.getChildAt(0)).setItemAnimator(null);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The pager stays invisible until other code shows it, leaving the loading GIF visible.
        viewPager.setVisibility(View.INVISIBLE);
    }

    public ImageViewerAdapter.ImageViewerListener onItemClickListener;

    public void setOnImageItemClickListener(ImageViewerAdapter.ImageViewerListener listener) {
        onItemClickListener = listener;
        adapter.listener = listener;
    }

    public List<ImageItem> imageItems;

    /**
     * Stores the same list reference in this view and the adapter, but does not notify the
     * adapter, so the caller must trigger a refresh.
     */
    public void setDataSets(List<ImageItem> items) {
        imageItems = items;
        adapter.items = items;
    }

    /**
     * Both tasks run on the UI thread in posting order, and the second starts at least 30 ms after
     * the first.
     */
    public final void scrollToPosition(int index) {
        post(new LoadAndUpdateTask(this, 6));
        postDelayed(new ViewUpdateTask(this, index, 1), 30);
    }

    /**
     * 刷新item
     *
     * @param position
     */
    public final void refreshItem(int position) {
        adapter.notifyItemChanged(position);
    }

    /**
     * 隐藏当前界面
     */
    public final void hide() {
        // The viewer becomes GONE and the pager INVISIBLE, so the next showing starts with only
        // the loading GIF visible.
        setVisibility(View.GONE);
        viewPager.setVisibility(View.INVISIBLE);
    }
}

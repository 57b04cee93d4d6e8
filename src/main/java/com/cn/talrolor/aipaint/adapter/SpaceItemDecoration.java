/*
 * Gives every RecyclerView item the same inset on all four sides. Only the item at layout position
 * 0 also gets its left margin overwritten with firstItemLeftMargin.
 */
package com.cn.talrolor.aipaint.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public int spacing;
    /**
     * Set to 0 by the constructor; it is public so callers can change it before layout.
     */
    public int firstItemLeftMargin;

    public SpaceItemDecoration(int spacing) {
        this.spacing = spacing;
        this.firstItemLeftMargin = 0;
    }

    @Override
    public final void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;
        outRect.top = spacing;
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        // 判断是否是第一个item
        if (parent.getChildLayoutPosition(view) == 0) {
            // The margin adds to the left inset. With spacing 8 and firstItemLeftMargin 16, the
            // first item sits 24 from its left neighbour edge.
            layoutParams.leftMargin = firstItemLeftMargin;
        }
    }
}

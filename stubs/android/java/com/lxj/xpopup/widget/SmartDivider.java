// Stands in for XPopup's com.lxj.xpopup.widget.SmartDivider: a divider under each row but the last.
// Field `a` is the divider drawable (mDivider in the library).
package com.lxj.xpopup.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SmartDivider extends RecyclerView.ItemDecoration {
    public Drawable a;

    public SmartDivider(Context context) {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, a == null ? 0 : a.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (a == null) return;
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom();
            a.setBounds(child.getLeft(), top, child.getRight(), top + a.getIntrinsicHeight());
            a.draw(c);
        }
    }
}

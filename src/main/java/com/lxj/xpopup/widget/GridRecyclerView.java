/*
 * RecyclerView that always uses a 4-column GridLayoutManager. setupDivider adds a thin
 * SmartDivider whose colour depends on the theme.
 */
package com.lxj.xpopup.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cn.talrolor.aipaint.R;

import util.DensityUtil;

public class GridRecyclerView extends RecyclerView {

  public GridRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public GridRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, 0);
    setLayoutManager(new GridLayoutManager(getContext(), 4));
  }

  /**
   * Each call adds another decoration and does not replace the previous one. The drawable is 10 px
   * wide and 0.5 dp tall, and its colour is the dark divider colour when isDark is true and the
   * light one otherwise.
   */
  public void setupDivider(Boolean isDark) {
    SmartDivider smartDivider = new SmartDivider(getContext());
    GradientDrawable drawable = new GradientDrawable();
    drawable.setShape(GradientDrawable.RECTANGLE);
    drawable.setColor(getResources().getColor(isDark ?
            R.color._xpopup_list_dark_divider : R.color._xpopup_list_divider));
    drawable.setSize(10, DensityUtil.dpToPx(getContext(), 0.5f));
    smartDivider.mDivider = drawable;
    addItemDecoration(smartDivider);
  }
}

/*
 * Bottom sheet that shows a list of strings as a grid, with optional icons, a title, a cancel
 * button and an optional single-selection mark. onCreate finds the views, hides the title row when
 * there is no title, and binds items through an EasyAdapter. Tapping an item calls
 * itemClickListener, moves the selection if selection mode is on, then dismisses. The theme
 * methods recolour the title, cancel button and divider, and round only the top corners of the
 * sheet. The fields layoutId, itemLayout, title, items, icons, selectedIndex and itemClickListener
 * must be set before onCreate runs, because it reads them once to build the views.
 */
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cn.talrolor.aipaint.R;
import com.lxj.easyadapter.EasyAdapter;
import com.lxj.easyadapter.MultiItemTypeAdapter;
import com.lxj.easyadapter.ViewHolder;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.widget.CheckView;
import com.lxj.xpopup.widget.GridRecyclerView;

import java.util.Arrays;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import util.DensityUtil;

/**
 * Bottom sheet that lists items in a grid, with optional icons, a title and a cancel button. When
 * layoutId or itemLayout is nonzero, it is used as the layout resource id in place of the default.
 */
public class BottomGridPopupView extends BottomPopupView {
  public TextView titleView;
  public TextView cancelView;
  public View divider;
  public RecyclerView gridRecyclerView;
  /**
   * -1 turns selection mode off; any other value is the index of the item shown as selected.
   */
  public int selectedIndex = -1;
  public int layoutId = 0;
  public int itemLayout = 0;
  public CharSequence title;
  public String[] items;
  public int[] icons;
  public OnSelectListener itemClickListener;

  public BottomGridPopupView(@NonNull Context context) {
    super(context);
  }

  @Override
  public int getImplLayoutId() {
    // 0 selects the library grid layout.
    return layoutId == 0 ? R.layout._xpopup_center_impl_grid : layoutId;
  }

  @Override
  public final void applyDarkTheme() {
    super.applyDarkTheme();
    ((GridRecyclerView) gridRecyclerView).setupDivider(true);
    titleView.setTextColor(getResources().getColor(R.color._xpopup_white_color));
    if (cancelView != null) {
      cancelView.setTextColor(getResources().getColor(R.color._xpopup_white_color));
    }
    findViewById(R.id.titleContainer).setBackgroundColor(getResources().getColor(R.color._xpopup_list_dark_divider));
    if (divider != null) {
      divider.setBackgroundColor(Color.parseColor("#1B1B1B"));
    }

    // Only the top corners are rounded with popupInfo.borderRadius; the bottom corners stay square.
    getPopupImplView().setBackground(DensityUtil.createDrawable(
            getResources().getColor(R.color._xpopup_dark_color),
            popupInfo.borderRadius, popupInfo.borderRadius, 0, 0));
  }

  @Override
  public final void applyLightTheme() {
    super.applyLightTheme();
    ((GridRecyclerView) gridRecyclerView).setupDivider(false);
    titleView.setTextColor(getResources().getColor(R.color._xpopup_dark_color));
    if (cancelView != null) {
      cancelView.setTextColor(getResources().getColor(R.color._xpopup_dark_color));
    }
    findViewById(R.id.titleContainer).setBackgroundColor(getResources().getColor(R.color._xpopup_list_divider));
    if (divider != null) {
      divider.setBackgroundColor(getResources().getColor(R.color._xpopup_white_color));
    }

    getPopupImplView().setBackground(DensityUtil.createDrawable(
            getResources().getColor(R.color._xpopup_list_content_bg),
            popupInfo.borderRadius, popupInfo.borderRadius, 0, 0));
  }

  @Override
  public final void onCreate() {
    super.onCreate();
    gridRecyclerView = findViewById(R.id.gridRecyclerView);
    // A custom layout gets a 4-column grid here. The default layout has no such line, so its grid
    // view must supply its own layout manager.
    if (layoutId != 0) gridRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));

    titleView = findViewById(R.id.tv_title);
    cancelView = findViewById(R.id.tv_cancel);
    divider = findViewById(R.id.xpopup_divider);
    if (cancelView != null) {
      cancelView.setOnClickListener(new OnClickListener() {
        @Override
        public final void onClick(View v) {
          dismiss();
        }
      });
    }
    if (titleView != null) {
      // An empty or null title hides both the text and its container, so no blank header row
      // remains.
      if (TextUtils.isEmpty(title)) {
        titleView.setVisibility(View.GONE);
        if (findViewById(R.id.titleContainer) != null)
          findViewById(R.id.titleContainer).setVisibility(View.GONE);
      } else {
        titleView.setText(title);
      }
    }

    // items must be non-null here, because Arrays.asList is given the array directly.
    final EasyAdapter adapter = new EasyAdapter<String>(Arrays.asList(items), itemLayout == 0 ? R.layout._xpopup_adapter_grid_text : itemLayout) {
      @Override
      public final void bind(@NonNull ViewHolder holder, @NonNull String o, final int position) {
        holder.setText(o);
        ImageView icon = (ImageView) holder.getViewOrNull(R.id.iv_image);

        // Icons are matched to items by position. For example, with 5 items and 3 icons, items 0
        // to 2 show an icon and items 3 and 4 hide the icon view.
        if (icons != null && icons.length > position) {
          if(icon != null){
            icon.setVisibility(View.VISIBLE);
            icon.setBackgroundResource(icons[position]);
          }
        }else if (icon != null) {
          icon.setVisibility(View.GONE);
        }
        if(itemLayout == 0) {
          ((TextView) holder.getView(R.id.tv_text)).setTextColor(getResources().getColor(R.color._xpopup_dark_color));
        }
        // In selection mode the item at selectedIndex shows the check mark and the primary colour,
        // and the others use the list text colour. Without selection mode the text is centred and
        // no check is shown.
        if (selectedIndex != -1) {
          if (holder.getViewOrNull(R.id._xpopup_check_view) != null) {
            holder.getView(R.id._xpopup_check_view).setVisibility(position == selectedIndex ? View.VISIBLE : View.GONE);
            ((CheckView) holder.getView(R.id._xpopup_check_view)).setColor(XPopup.getPrimaryColor());
          }
          ((TextView) holder.getView(R.id.tv_text)).setTextColor(position == selectedIndex ? XPopup.getPrimaryColor() :
                  getResources().getColor(R.color._xpopup_list_dark_text));
          // RTL support.
          ((TextView) holder.getView(R.id.tv_text)).setGravity(DensityUtil.isRtl(getContext()) ? Gravity.END : Gravity.START);

        } else {
          if (holder.getViewOrNull(R.id._xpopup_check_view) != null) {
            holder.getView(R.id._xpopup_check_view).setVisibility(GONE);
          }
          ((TextView) holder.getView(R.id.tv_text)).setGravity(Gravity.CENTER);
        }
      }
    };
    adapter.mOnItemClickListener = new MultiItemTypeAdapter.OnItemClickListener() {
      @Override
      public final void onItemClick(int position) {
        // The listener gets the position and text before dismissal, and it is called even when
        // selection mode is off.
        if(itemClickListener != null) itemClickListener.onSelect(position, (String) adapter.data.get(position));
        // The selection moves only in selection mode. notifyDataSetChanged redraws every cell so
        // that the old mark is cleared.
        if (selectedIndex != -1) {
          selectedIndex = position;
          adapter.notifyDataSetChanged();
        }
        dismiss();
      }

      @Override
      public final void onItemLongClick(View view, RecyclerView.ViewHolder holder) {}
    };
    gridRecyclerView.setAdapter(adapter);

    // The light theme is applied only to the default layout; a custom layout keeps its own
    // colours.
    if (layoutId == 0) {
      applyLightTheme();
    }
  }
}

// Part of the XPopup stand-in: the text list shared by BottomListPopupView and AttachListPopupView
// (XPopup builds the same EasyAdapter in each).
package com.lxj.xpopup.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cn.talrolor.aipaint.R;
import com.lxj.easyadapter.EasyAdapter;
import com.lxj.easyadapter.MultiItemTypeAdapter;
import com.lxj.easyadapter.ViewHolder;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.widget.CheckView;

import java.util.Arrays;

class ListItems extends EasyAdapter<String> {
    private final int[] icons;
    private int checkedPosition;

    ListItems(BasePopupView popup, String[] data, int[] icons, int checkedPosition, OnSelectListener listener) {
        super(Arrays.asList(data), R.layout._xpopup_adapter_text);
        this.icons = icons;
        this.checkedPosition = checkedPosition;
        mOnItemClickListener = new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (listener != null) listener.onSelect(position, data[position]);
                if (ListItems.this.checkedPosition != -1) {
                    ListItems.this.checkedPosition = position;
                    notifyDataSetChanged();
                }
                // This stub closes on every choice; XPopup's list popups skip this dismiss when
                // popupInfo.autoDismiss is false.
                popup.dismiss();
            }

            @Override
            public void onItemLongClick(View view, RecyclerView.ViewHolder holder) {
            }
        };
    }

    @Override
    protected void bind(@NonNull ViewHolder holder, @NonNull String text, int position) {
        holder.setText(text);
        ImageView icon = (ImageView) holder.getView(R.id.iv_image);
        if (icons != null && icons.length > position) {
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(icons[position]);
        } else {
            icon.setVisibility(View.GONE);
        }
        CheckView check = (CheckView) holder.getView(R.id._xpopup_check_view);
        check.setColor(XPopup.getPrimaryColor());
        check.setVisibility(position == checkedPosition ? View.VISIBLE : View.GONE);
        ((TextView) holder.getView(R.id.tv_text)).setTextColor(position == checkedPosition
                ? XPopup.getPrimaryColor() : holder.itemView.getResources().getColor(R.color._xpopup_dark_color));
    }
}

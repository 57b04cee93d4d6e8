// Stands in for XPopup's com.lxj.xpopup.impl.BottomListPopupView: a titled list along the bottom; a tap
// calls the OnSelectListener and closes.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cn.talrolor.aipaint.R;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

/**
 * Unlike XPopup's bottom popups, this one cannot be dragged down to close, because
 * popupInfo.enableDrag is ignored.
 */
public class BottomListPopupView extends BottomPopupView {
    public CharSequence title;
    public String[] data;
    public int[] iconIds;
    public OnSelectListener selectListener;
    /** -1 for none */
    public int checkedPosition = -1;

    public BottomListPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout._xpopup_bottom_impl_list;
    }

    @Override
    protected void onCreate() {
        TextView tvTitle = findViewById(R.id.tv_title);
        if (TextUtils.isEmpty(title)) tvTitle.setVisibility(View.GONE);
        else tvTitle.setText(title);
        ((RecyclerView) findViewById(R.id.recyclerView)).setAdapter(new ListItems(this, data, iconIds, checkedPosition, selectListener));
    }
}

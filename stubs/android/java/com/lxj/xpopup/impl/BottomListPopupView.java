// Stands in for XPopup's com.lxj.xpopup.impl.BottomListPopupView: a titled list along the bottom; a tap
// calls the OnSelectListener and closes. Short names of the library's release build, noted at each field.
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

public class BottomListPopupView extends BottomPopupView {
    /** title */
    public CharSequence j;
    /** data */
    public String[] k;
    /** iconIds */
    public int[] l;
    /** selectListener */
    public OnSelectListener m;
    /** checkedPosition, -1 for none */
    public int n = -1;

    public BottomListPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout._xpopup_bottom_impl_list;
    }

    @Override
    protected void onCreate() {
        TextView title = findViewById(R.id.tv_title);
        if (TextUtils.isEmpty(j)) title.setVisibility(View.GONE);
        else title.setText(j);
        ((RecyclerView) findViewById(R.id.recyclerView)).setAdapter(new ListItems(this, k, l, n, m));
    }
}

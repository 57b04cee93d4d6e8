// Stands in for XPopup's com.lxj.xpopup.impl.AttachListPopupView: a menu opened at popupInfo's view; a tap
// calls the OnSelectListener.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cn.talrolor.aipaint.R;
import com.lxj.xpopup.core.AttachPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class AttachListPopupView extends AttachPopupView {
    /** Gravity of the rows' text */
    public int contentGravity = Gravity.CENTER;
    public String[] data;
    public int[] iconIds;
    public OnSelectListener selectListener;

    public AttachListPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout._xpopup_attach_impl_list;
    }

    @Override
    protected void onCreate() {
        RecyclerView list = findViewById(R.id.recyclerView);
        list.setAdapter(new ListItems(this, data, iconIds, -1, selectListener) {
            @Override
            protected void bind(@NonNull com.lxj.easyadapter.ViewHolder holder, @NonNull String text, int position) {
                super.bind(holder, text, position);
                ((TextView) holder.getView(R.id.tv_text)).setGravity(contentGravity);
            }
        });
    }
}

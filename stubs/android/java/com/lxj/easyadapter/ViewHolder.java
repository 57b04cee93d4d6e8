// Stands in for com.lxj.easyadapter.ViewHolder (li-xiaojun/EasyAdapter), under the short names of the
// library's release build: `a(id)` = getView, `b(id)` = getViewOrNull, `c(text)` = setText on the tv_text view.
package com.lxj.easyadapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cn.talrolor.aipaint.R;

public class ViewHolder extends RecyclerView.ViewHolder {
    public ViewHolder(View itemView) {
        super(itemView);
    }

    public View a(int id) {
        View view = itemView.findViewById(id);
        if (view == null) throw new IllegalStateException("No view with id " + id);
        return view;
    }

    public View b(int id) {
        return itemView.findViewById(id);
    }

    public ViewHolder c(CharSequence text) {
        ((TextView) a(R.id.tv_text)).setText(text);
        return this;
    }
}

// Stands in for com.lxj.easyadapter.ViewHolder (li-xiaojun/EasyAdapter): getView, getViewOrNull, and setText on
// the tv_text view.
package com.lxj.easyadapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cn.talrolor.aipaint.R;

public class ViewHolder extends RecyclerView.ViewHolder {
    public ViewHolder(View itemView) {
        super(itemView);
    }

    public View getView(int id) {
        View view = itemView.findViewById(id);
        if (view == null) throw new IllegalStateException("No view with id " + id);
        return view;
    }

    public View getViewOrNull(int id) {
        return itemView.findViewById(id);
    }

    /**
     * This stub always writes to R.id.tv_text; EasyAdapter's ViewHolder.setText takes the view id
     * as its first argument.
     */
    public ViewHolder setText(CharSequence text) {
        ((TextView) getView(R.id.tv_text)).setText(text);
        return this;
    }
}

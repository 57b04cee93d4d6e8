// Stands in for com.lxj.easyadapter.MultiItemTypeAdapter (li-xiaojun/EasyAdapter, not on Maven Central):
// the data list and the item click listener that a row's click calls.
package com.lxj.easyadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    public List<T> data;
    public OnItemClickListener mOnItemClickListener;

    public MultiItemTypeAdapter(List<T> data) {
        this.data = data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onItemLongClick(View view, RecyclerView.ViewHolder holder);
    }
}

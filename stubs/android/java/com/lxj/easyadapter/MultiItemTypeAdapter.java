// Stands in for com.lxj.easyadapter.MultiItemTypeAdapter (li-xiaojun/EasyAdapter, not on Maven Central),
// under the short names of the library's release build: field `a` is the data list (mDatas), field `e`
// the item click listener (mOnItemClickListener), interface `a_2` its OnItemClickListener with
// `b(position)` = onItemClick and `a(view, holder)` = onItemLongClick.
package com.lxj.easyadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    public List<T> a;
    public a_2 e;

    public MultiItemTypeAdapter(List<T> data) {
        a = data;
    }

    @Override
    public int getItemCount() {
        return a.size();
    }

    public interface a_2 {
        void b(int position);

        void a(View view, RecyclerView.ViewHolder holder);
    }
}

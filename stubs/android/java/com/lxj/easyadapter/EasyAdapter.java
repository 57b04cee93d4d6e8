// Stands in for com.lxj.easyadapter.EasyAdapter (li-xiaojun/EasyAdapter): one item layout, bound by the
// abstract `e(holder, item, position)` (bind in the library); a click on a row calls the listener `e.b(position)`.
package com.lxj.easyadapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.List;

public abstract class EasyAdapter<T> extends MultiItemTypeAdapter<T> {
    private final int layoutId;

    public EasyAdapter(List<T> data, int layoutId) {
        super(data);
        this.layoutId = layoutId;
    }

    protected abstract void e(@NonNull ViewHolder holder, @NonNull T t, int position);

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        holder.itemView.setOnClickListener(v -> {
            if (e != null) e.b(holder.getAdapterPosition());
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        e(holder, a.get(position), position);
    }
}

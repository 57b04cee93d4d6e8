/*
 * Displays VIP rights as rows. Each string is split on ";" into a name, a description and a value,
 * shown in three TextViews. The rows have no click handling and no selection state.
 */
package com.cn.talrolor.aipaint.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cn.talrolor.aipaint.R;

import java.util.List;

public class VipRightsListAdapter extends RecyclerView.Adapter {

    public List<String> items;

    public VipRightsListAdapter(List<String> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View vipItem = LayoutInflater.from(parent.getContext()).inflate(2131492872, parent, false);
        return new VipRightsViewHolder(vipItem);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VipRightsViewHolder holderView = (VipRightsViewHolder) holder;
        // Each string needs at least three fields, and any extra ones are ignored. Because split
        // drops trailing empty strings, "a;b;" yields only two fields.
        String[] fields = items.get(position).split(";");

        holderView.nameView.setText(fields[0]);
        holderView.descView.setText(fields[1]);
        holderView.valueView.setText(fields[2]);

    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    public final class VipRightsViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView descView;
        public TextView valueView;

        public VipRightsViewHolder(@NonNull View itemView) {
            super(itemView);

            // These ids must exist in the inflated item layout. Otherwise findViewById returns
            // null and binding fails.
            nameView = itemView.findViewById(R.id.right_name_view);
            descView = itemView.findViewById(R.id.right_desc_view);
            valueView = itemView.findViewById(R.id.right_value_view);
        }
    }
}

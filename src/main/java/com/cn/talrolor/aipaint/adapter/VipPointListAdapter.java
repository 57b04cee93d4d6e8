/*
 * Shows point packages, one row per ";"-joined string, using the first three fields for points,
 * price and gift. Selection is shown only through the selected state of the points, price and root
 * views. The first row marked this way is the one at position 1. Taps on a row go to
 * ViewHolderClickListener with the holder and code 1.
 */
package com.cn.talrolor.aipaint.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.clicks.ViewHolderClickListener;

import com.cn.talrolor.aipaint.R;

import java.util.List;

public class VipPointListAdapter extends RecyclerView.Adapter {

    public List<String> items;
    public OnPointClickListener listener;
    /**
     * Starts at 1, so the second row is selected at first. In a one-item list no row is selected
     * until this changes.
     */
    public int selectedPosition = 1;

    public VipPointListAdapter(List<String> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View vipItem = LayoutInflater.from(parent.getContext()).inflate(2131492871, parent, false);
        return new VipPointViewHolder(vipItem);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VipPointViewHolder holderView = (VipPointViewHolder) holder;
        // 每项以";"分隔：羽毛数;价格;赠送数
        String[] fields = items.get(position).split(";");

        // Example: "100;6;10" shows "100羽毛", "¥6" and "送10羽毛".
        holderView.pointsView.setText(fields[0] + "羽毛");
        holderView.priceView.setText("¥" + fields[1]);
        holderView.giftView.setText("送" + fields[2] + "羽毛");
        // The gift line is hidden only when the third field is exactly "0". Values like "00" or "
        // 0" still show it.
        holderView.giftView.setVisibility("0".equals(fields[2]) ? View.GONE : View.VISIBLE);

        // No colours are set here. The difference between selected and unselected rows comes
        // entirely from the views' selected state.
        holderView.pointsView.setSelected(selectedPosition == position);
        holderView.priceView.setSelected(selectedPosition == position);
        holderView.rootView.setSelected(selectedPosition == position);

        holderView.itemView.setOnClickListener(new ViewHolderClickListener(holderView, 1));
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    public final class VipPointViewHolder extends RecyclerView.ViewHolder {
        /**
         * Lets the click listener, which receives only the holder, reach this adapter and its
         * selectedPosition.
         */
        public final VipPointListAdapter adapter = VipPointListAdapter.this;
        public TextView pointsView;
        public TextView priceView;
        public TextView giftView;
        public View rootView;

        public VipPointViewHolder(@NonNull View itemView) {
            super(itemView);

            rootView = itemView.findViewById(R.id.points_item_view);
            pointsView = itemView.findViewById(R.id.vip_points_view);
            priceView = itemView.findViewById(R.id.vip_points_price);
            giftView = itemView.findViewById(R.id.vip_gift_view);
        }
    }

    public interface OnPointClickListener {
    }
}

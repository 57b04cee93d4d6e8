/*
 * Shows VIP plans, each stored as one ";"-joined string whose first five fields fill the name,
 * price, count, struck-through text and tag. The row at selectedPosition gets the first colour
 * resource for its texts, plus its own tag background, strike colour and root background. Every
 * other row gets the second set. Taps go to ActionClickListener with the holder and code 3. The
 * holder's adapter field gives that listener access to this adapter.
 */
package com.cn.talrolor.aipaint.adapter;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.action.ActionClickListener;

import com.cn.talrolor.aipaint.R;

import java.util.List;

public class VipListAdapter extends RecyclerView.Adapter {

    public List<String> items;
    /**
     * Styling is applied only in onBindViewHolder. After this changes, a row's look updates only
     * when that row is rebound.
     */
    public int selectedPosition = 0;

    public VipListAdapter(List<String> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View vipItem = LayoutInflater.from(parent.getContext()).inflate(2131492870, parent, false);
        return new VipViewHolder(vipItem);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VipViewHolder holderView = (VipViewHolder) holder;
        // 每项以";"分隔各字段
        String[] fields = items.get(position).split(";");

        holderView.nameView.setText(fields[0]);
        holderView.priceView.setText(fields[1]);
        holderView.countView.setText(fields[2]);
        holderView.strikeView.setText(fields[3]);
        holderView.tagView.setText(fields[4]);

        // The same pair of colour resources is used for price, origin, count and tag text, picked
        // by whether this row is the selected one.
        holderView.priceView.setTextColor(holderView.itemView.getContext().getColor(selectedPosition == position?  2131099662 : 2131099661));
        holderView.originView.setTextColor(holderView.itemView.getContext().getColor(selectedPosition == position? 2131099662 : 2131099661));
        holderView.countView.setTextColor(holderView.itemView.getContext().getColor(selectedPosition == position? 2131099662 : 2131099661));

        holderView.tagView.setTextColor(holderView.itemView.getContext().getColor(selectedPosition == position?  2131099662 : 2131099661));
        // These three are literal ARGB values, not resources.
        holderView.tagView.setBackgroundColor(selectedPosition == position ? 0x40f19530 : 0x10ffffff);
        holderView.strikeView.setTextColor(selectedPosition == position ? 0x60000000 : 0xbb454545);
        holderView.rootView.setBackgroundResource(selectedPosition == position ? 2131230926 : 2131230925);

        holderView.itemView.setOnClickListener(new ActionClickListener(holderView, 3));
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    public final class VipViewHolder extends RecyclerView.ViewHolder {
        public final VipListAdapter adapter = VipListAdapter.this;
        public TextView nameView;
        public TextView priceView;
        public TextView originView;
        public TextView countView;
        public TextView strikeView;
        public TextView tagView;
        /**
         * Found by id inside the item, so it can differ from itemView. Its background shows the
         * selection.
         */
        public View rootView;

        public VipViewHolder(@NonNull View itemView) {
            super(itemView);

            rootView = itemView.findViewById(R.id.vip_layout);
            nameView = itemView.findViewById(R.id.vip_name_view);
            priceView = itemView.findViewById(R.id.vip_price_view);
            originView = itemView.findViewById(R.id.vip_origin_view);
            countView = itemView.findViewById(R.id.vip_count_view);
            strikeView = itemView.findViewById(R.id.vip_strike_view);
            tagView = itemView.findViewById(R.id.vip_tag_view);
            // Strike-through is added once when the holder is created. Since holders are reused,
            // it stays in place for every later bind.
            strikeView.setPaintFlags(strikeView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }
}

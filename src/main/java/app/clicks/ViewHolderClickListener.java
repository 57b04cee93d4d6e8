/*
 * Handles taps on two kinds of recycler row, chosen by kind. 0 forwards a topic row's position to
 * its adapter's item listener. Any other value makes the tapped VIP point row the selected one and
 * shows its price on the VipActivity recharge button.
 */
package app.clicks;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cn.talrolor.aipaint.activity.VipActivity;
import com.cn.talrolor.aipaint.adapter.TopicListAdapter;
import com.cn.talrolor.aipaint.adapter.VipPointListAdapter;

import app.action.ActionDispatcher;

public final class ViewHolderClickListener implements View.OnClickListener {
    // Selects which kind of holder this listener is attached to.
    public final int kind;
    public final RecyclerView.ViewHolder holder;

    public ViewHolderClickListener(RecyclerView.ViewHolder viewHolder, int kind) {
        this.kind = kind;
        this.holder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        if (kind != 0) {
            var vipPointViewHolder = (VipPointListAdapter.VipPointViewHolder) this.holder;
            // notifyDataSetChanged redraws every row, so both the old and the new selection update
            // on screen.
            vipPointViewHolder.adapter.selectedPosition = vipPointViewHolder.getAbsoluteAdapterPosition();
            vipPointViewHolder.adapter.notifyDataSetChanged();
            var vipPointListAdapter = vipPointViewHolder.adapter;
            var listener = vipPointListAdapter.listener;
            if (listener != null) {
                int position = vipPointListAdapter.selectedPosition;
                // The listener is taken to be an ActionDispatcher whose target is the VipActivity.
                var vipActivity = (VipActivity) ((ActionDispatcher) listener).target;
                // Each point item is a semicolon-separated string with the price in field 1, so it
                // needs at least two fields; for example "a;30" makes the button text start with
                // ¥30.
                var fields = ((String) vipActivity.pointItems.get(position)).split(";");
                vipActivity.rechargeButton.setText("¥" + fields[1] + " 立即充值");
                return;
            }
            return;
        }
        var topicViewHolder = (TopicListAdapter.TopicViewHolder) this.holder;
        var itemClickListener = topicViewHolder.adapter.listener;
        if (itemClickListener != null) {
            itemClickListener.onItemClick(topicViewHolder.getAbsoluteAdapterPosition());
        }
    }
}

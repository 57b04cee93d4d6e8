/*
 * Shows topic strings as '#'-prefixed labels, one TextView per row. showDelete selects between two
 * item layouts and adds a cross mark to each label. Each stored topic may carry extra data after
 * an "@#@" separator, and only the text before it is shown. Taps on a label go to
 * ViewHolderClickListener with the holder and code 0.
 */
package com.cn.talrolor.aipaint.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.clicks.ViewHolderClickListener;

import java.util.List;

public class TopicListAdapter extends RecyclerView.Adapter {

    /**
     * Read in both onCreateViewHolder and onBindViewHolder. It decides the layout of holders
     * created afterwards and the suffix written on every bind.
     */
    public boolean showDelete = false;
    public List<String> topics;
    public OnItemClickListener listener;

    public TopicListAdapter(List<String> topics) {
        this.topics = topics;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(showDelete ? 2131493061 : 2131493060, parent, false);
        return new TopicViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TopicViewHolder holderView = (TopicViewHolder) holder;
        // 话题名位于"@#@"分隔符之前
        String topic = topics.get(position).split("@#@")[0];
        holderView.titleView.setText("#" + topic + (showDelete ? "  ✖" : ""));
        holderView.titleView.setOnClickListener(new ViewHolderClickListener(holderView, 0));
    }

    @Override
    public final int getItemCount() {
        return topics.size();
    }

    public final class TopicViewHolder extends RecyclerView.ViewHolder {
        /**
         * Lets code that is handed only the holder reach this adapter's fields.
         */
        public final TopicListAdapter adapter = TopicListAdapter.this;
        public TextView titleView;

        public TopicViewHolder(@NonNull View itemView) {
            super(itemView);
            // The root view of both item layouts must itself be a TextView, or this cast throws.
            titleView = (TextView) itemView;
        }
    }
    
    public interface OnItemClickListener {
        public void onItemClick(int position);
    } 
    
    
}

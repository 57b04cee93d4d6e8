/*
 * Binds each MessageData in data to an inflated item_message row: text, a formatted seconds
 * timestamp, and an alignment and avatar chosen by the mine flag. Rows are recycled, so every bind
 * sets the gravity and both avatars' visibility again. Only the visible avatar is loaded through
 * Glide from the image host.
 */
package com.cn.talrolor.aipaint.adapter;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cn.talrolor.aipaint.R;
import com.cn.talrolor.aipaint.bean.databean.MessageData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Chat rows of MessageActivity: the user's own messages sit on the right with their avatar, the
 * peer's on the left. data is the activity's own list, so the activity notifies after each change.
 */
public class MessageAdapter extends RecyclerView.Adapter {

    /**
     * Raw list: binding casts every element to MessageData, so any other type throws
     * ClassCastException.
     */
    public List data = new ArrayList();
    /**
     * Formats in the device's time zone. SimpleDateFormat is not thread-safe; here it is used only
     * while binding.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with false gives the row its layout params without attaching it;
        // RecyclerView attaches it.
        return new MessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false));
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        MessageViewHolder holder = (MessageViewHolder) viewHolder;
        MessageData message = (MessageData) data.get(position);
        holder.messageView.setText(message.message);
        // timestamp is in seconds
        holder.timeView.setText(dateFormat.format(new Date(message.timestamp * 1000L)));
        // END puts the user's own messages at the trailing side and START puts the peer's at the
        // leading side.
        holder.bodyView.setGravity(message.mine ? Gravity.END : Gravity.START);
        // INVISIBLE rather than GONE keeps each avatar's space, so rows keep the same layout on
        // both sides.
        holder.peerAvatar.setVisibility(message.mine ? View.INVISIBLE : View.VISIBLE);
        holder.myAvatar.setVisibility(message.mine ? View.VISIBLE : View.INVISIBLE);
        // userpic is a path on the image host, set by the activity for both sides.
        ImageView avatar = message.mine ? holder.myAvatar : holder.peerAvatar;
        // The hidden avatar is not loaded, so it can still hold a recycled row's image while
        // invisible.
        Glide.with(avatar).load("http://img.imagehub.example/" + message.userpic).into(avatar);
    }

    @Override
    public final int getItemCount() {
        return data.size();
    }

    public final class MessageViewHolder extends RecyclerView.ViewHolder {
        public ImageView peerAvatar;
        public ImageView myAvatar;
        public LinearLayout bodyView;
        public TextView messageView;
        public TextView timeView;

        public MessageViewHolder(@NonNull View itemView) {
            super(itemView);
            peerAvatar = itemView.findViewById(R.id.message_peer_avatar);
            myAvatar = itemView.findViewById(R.id.message_my_avatar);
            bodyView = itemView.findViewById(R.id.message_body);
            messageView = itemView.findViewById(R.id.message_text);
            timeView = itemView.findViewById(R.id.message_time);
        }
    }
}

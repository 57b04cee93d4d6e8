/*
 * Opens a one-to-one chat when a conversation row is tapped. At click time it reads the adapter's
 * listener through the holder, looks up the conversation at the holder's current position and
 * works out which side of it is the other user. It then starts MessageActivity with that user's
 * uid, nickname and picture as extras.
 */
package com.cn.talrolor.aipaint.adapter;

import android.content.Intent;
import android.view.View;

import com.cn.talrolor.aipaint.activity.MessageActivity;
import com.cn.talrolor.aipaint.activity.MessageListActivity;
import com.cn.talrolor.aipaint.bean.databean.MessageListItem;

public final class MessageItemClickListener implements View.OnClickListener {

    /**
     * Kept so that the adapter's listener and the row's position are both read at click time, not
     * at bind time.
     */
    public final MessageListAdapter.MessageViewHolder holder;

    public MessageItemClickListener(MessageListAdapter.MessageViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        MessageListAdapter.MessageItemListener listener = holder.adapter.listener;
        // With no listener set, the tap does nothing.
        if (listener != null) {
            int position = holder.getAbsoluteAdapterPosition();
            // The adapter's listener must be a MessageListActivity, and its conversations must be in
            // the same order as the adapter's rows.
            MessageListActivity activity = (MessageListActivity) listener;
            MessageListItem item = (MessageListItem) activity.conversations.get(position);
            // 当前用户是发送方时，会话对方为接收方
            boolean isSender = item.send_uid == activity.myUid;
            Intent intent = new Intent();
            intent.setClass(activity, MessageActivity.class);
            // Example: with myUid 5, a message sent by 5 to 9 yields uid 9 and the receiver's
            // nickname and picture. One sent by 9 to 5 also yields uid 9, with the sender's
            // details.
            intent.putExtra("uid", isSender ? item.receive_uid : item.send_uid);
            intent.putExtra("nickname", isSender ? item.r_nickname : item.s_nickname);
            intent.putExtra("userpic", isSender ? item.r_userpic : item.s_userpic);
            activity.startActivity(intent);
        }
    }
}

/*
 * Binds MessageListItem rows to conversation rows that are built in code, not inflated. Each bind
 * compares the item's send_uid with the listener activity's myUid to pick which side is the other
 * party. That choice drives the nickname, the avatar and whether the unread dot shows. Each holder
 * gets one click listener when it is built, not on every bind.
 */
package com.cn.talrolor.aipaint.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cn.talrolor.aipaint.activity.MessageListActivity;
import com.cn.talrolor.aipaint.bean.databean.MessageListItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Conversation rows of MessageListActivity: the other party's avatar and nickname, the last
 * message, its time, and a red dot while it is unread. data is the activity's own list, so the
 * activity notifies after each change. A tap goes through MessageItemClickListener.
 */
public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.MessageViewHolder> {

    /**
     * Raw list: binding casts every element to MessageListItem.
     */
    public List data = new ArrayList();
    /**
     * When set, it must be a MessageListActivity, because binding casts it to read myUid. When
     * null, every row is treated as a received message.
     */
    public MessageItemListener listener;
    /**
     * Month, day and time only, with no year, in the device's time zone.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

    /**
     * Has no methods; it only types the listener, which binding casts to the activity.
     */
    public interface MessageItemListener {
    }

    @NonNull
    @Override
    public final MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is built in code from the parent's context, so there is no layout file.
        return new MessageViewHolder(parent.getContext());
    }

    @Override
    public final void onBindViewHolder(@NonNull MessageViewHolder holder, int position) {
        MessageListItem item = (MessageListItem) data.get(position);
        // The other party is the receiver when the current user sent the last message.
        boolean isSender = listener != null && item.send_uid == ((MessageListActivity) listener).myUid;
        holder.nicknameView.setText(isSender ? item.r_nickname : item.s_nickname);
        holder.messageView.setText(item.message);
        // timestamp is in seconds
        holder.timeView.setText(dateFormat.format(new Date(item.timestamp * 1000L)));
        // The dot shows only for received messages with is_read 0; messages the user sent never
        // show it.
        holder.unreadDot.setVisibility(item.is_read == 0 && !isSender ? View.VISIBLE : View.INVISIBLE);
        // userpic is a path on the image host.
        Glide.with(holder.avatarView).load("http://img.imagehub.example/" + (isSender ? item.r_userpic : item.s_userpic)).into(holder.avatarView);
    }

    @Override
    public final int getItemCount() {
        return data.size();
    }

    public final class MessageViewHolder extends RecyclerView.ViewHolder {
        /**
         * Lets code that holds only the holder, such as its click listener, reach the adapter.
         */
        public final MessageListAdapter adapter = MessageListAdapter.this;
        public ImageView avatarView;
        public TextView nicknameView;
        public TextView messageView;
        public TextView timeView;
        public View unreadDot;

        public MessageViewHolder(Context context) {
            super(new LinearLayout(context));
            // Converts dp sizes to pixels. At density 3, the 12dp padding is 36px and the 44dp
            // avatar is 132px.
            float density = context.getResources().getDisplayMetrics().density;
            LinearLayout row = (LinearLayout) itemView;
            // RecyclerView.LayoutParams with full width, so the row spans the list.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setGravity(Gravity.CENTER_VERTICAL);
            int padding = (int) (12 * density);
            row.setPadding(padding, padding, padding, padding);

            avatarView = new ImageView(context);
            avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(avatarView, new LinearLayout.LayoutParams((int) (44 * density), (int) (44 * density)));

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(padding, 0, padding, 0);
            nicknameView = new TextView(context);
            nicknameView.setTypeface(Typeface.DEFAULT_BOLD);
            nicknameView.setTextColor(0xFF333333);
            messageView = new TextView(context);
            messageView.setSingleLine();
            // One line ending in an ellipsis keeps long messages from changing the row height.
            messageView.setEllipsize(TextUtils.TruncateAt.END);
            messageView.setTextColor(0xFF888888);
            texts.addView(nicknameView);
            texts.addView(messageView);
            // Width 0 with weight 1 gives the text column all the space left between the avatar
            // and the time column.
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            LinearLayout side = new LinearLayout(context);
            side.setOrientation(LinearLayout.VERTICAL);
            // END aligns the time and the dot to the row's trailing edge.
            side.setGravity(Gravity.END);
            timeView = new TextView(context);
            timeView.setTextSize(11);
            timeView.setTextColor(0xFFAAAAAA);
            unreadDot = new View(context);
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.RED);
            unreadDot.setBackground(dot);
            side.addView(timeView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The 8dp size and the OVAL shape make the dot a small circle.
            side.addView(unreadDot, new LinearLayout.LayoutParams((int) (8 * density), (int) (8 * density)));
            row.addView(side);

            // One listener per holder, created here with the holder itself, so binding never sets
            // listeners again.
            itemView.setOnClickListener(new MessageItemClickListener(this));
        }
    }
}

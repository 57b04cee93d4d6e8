/*
 * Binds UserTaskInfo entries to rows that hold a title with progress, a description, an icon and
 * an action button. Each bind first sets default selected, activated and enabled states from the
 * claimed flag. It then picks the icon and fills in the text. Finally it puts the button into one
 * of three states: claim reward when finished but unclaimed, already claimed with no listener, or
 * the task's own button text. Both listener types receive the holder and code 1.
 */
package com.cn.talrolor.aipaint.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.clicks.HolderActionListener;
import app.clicks.ShareTaskClickListener;

import com.cn.talrolor.aipaint.R;
import com.cn.talrolor.aipaint.bean.databean.UserTaskInfo;

import java.util.List;

public class UserTaskAdapter extends RecyclerView.Adapter {

    public List<UserTaskInfo> tasks;
    public OnClaimListener claimListener;

    public UserTaskAdapter(List<UserTaskInfo> tasks) {
        this.tasks = tasks;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View taskLayout = LayoutInflater.from(parent.getContext()).inflate(2131493070, parent, false);
        return new UserTaskViewHolder(taskLayout);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        UserTaskViewHolder holderView = (UserTaskViewHolder) holder;
        UserTaskInfo task = tasks.get(position);

        // Selected and enabled mean "not yet claimed". Activated is reset here because a recycled
        // holder may still be activated from an earlier bind.
        holderView.titleView.setSelected(!task.claimed);
        holderView.titleView.setActivated(false);
        holderView.iconView.setSelected(!task.claimed);
        holderView.actionButton.setEnabled(!task.claimed);

        // loops 0 picks one icon and any other value picks another. times of 10 or more replaces
        // either choice, so this call must come after the loops choice.
        holderView.iconView.setImageResource(task.loops == 0? 2131230914 : 2131230915);
        if (task.times >= 10) {
            holderView.iconView.setImageResource(2131230913);
        }

        // Example: title "Share" with completion_count 2 and times 3 shows "Share(2/3)".
        holderView.titleView.setText(task.title + "(" + task.completion_count + "/" + task.times +")");
        // When introduce is empty, the description shows the reward instead, so point 5 gives
        // "+5羽毛". A null introduce takes the else branch.
        if ("".equals(task.introduce)) {
            holderView.descView.setText("+" + task.point + "羽毛");
        } else {
            holderView.descView.setText(task.introduce);
        }

        // 已完成但未领取时显示领奖按钮
        if (!task.claimed && task.times == task.completion_count) {
            // Overrides the defaults set above, switching the title from selected to activated.
            holderView.titleView.setSelected(false);
            holderView.titleView.setActivated(true);
            holderView.actionButton.setText("领奖励");
            holderView.actionButton.setOnClickListener(new ShareTaskClickListener(holderView, 1));
        } else if (task.claimed) {
            holderView.actionButton.setText("已领取");
            // Cleared because a recycled holder may still carry a listener from an earlier bind.
            holderView.actionButton.setOnClickListener(null);
        } else {
            holderView.actionButton.setText(task.button);
            holderView.actionButton.setOnClickListener(new HolderActionListener(holderView, 1));
        }
    }

    @Override
    public final int getItemCount() {
        return tasks.size();
    }

    public final class UserTaskViewHolder extends RecyclerView.ViewHolder {
        /**
         * Lets the click listeners, which receive only the holder, reach this adapter.
         */
        public final UserTaskAdapter adapter = UserTaskAdapter.this;

        public TextView titleView;
        public TextView descView;
        public TextView actionButton;
        public ImageView iconView;

        public UserTaskViewHolder(@NonNull View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.re_task_title);
            descView = itemView.findViewById(R.id.re_task_desc);
            iconView = itemView.findViewById(R.id.re_task_icon);
            actionButton = itemView.findViewById(R.id.re_task_action);
        }
    }

    public interface OnClaimListener {
    }

}

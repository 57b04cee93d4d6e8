/*
 * Routes a tap on a recycler row to the screen that owns it, with kind choosing between a
 * user-task row and a creation-share row. For a task row, the click finds the task at the row's
 * position in the owning UserCenterFragment's tasks list. It then switches on the task's action
 * string to change tab, open a screen, show the invite prompt, start the reward ad or run the
 * daily check-in. For a share row, it asks the owning CreationShareActivity to open creation
 * selection for that position. If the adapter's listener is null, the tap does nothing.
 */
package app.clicks;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.action.InvitePromptAction;

import com.lxj.xpopup.core.PopupInfo;

import app.prefs.AppPreferences;

import com.cn.talrolor.aipaint.activity.BaseActivity;
import com.cn.talrolor.aipaint.activity.CreationSelectActivity;
import com.cn.talrolor.aipaint.activity.CreationShareActivity;
import com.cn.talrolor.aipaint.activity.MainActivity;
import com.cn.talrolor.aipaint.activity.UserInfoActivity;
import com.cn.talrolor.aipaint.ad.RewardVideoActivity;
import com.cn.talrolor.aipaint.adapter.CreationShareAdapter;
import com.cn.talrolor.aipaint.adapter.UserTaskAdapter;
import com.cn.talrolor.aipaint.bean.databean.UserTaskInfo;
import com.cn.talrolor.aipaint.fragment.UserCenterFragment;
import com.lxj.xpopup.impl.ConfirmPopupView;

import java.util.Objects;

public final class HolderActionListener implements View.OnClickListener {
    // Selects which kind of holder target is and what a click does.
    public final int kind;
    /**
     * Cast on every click to UserTaskAdapter.UserTaskViewHolder when kind is nonzero and to
     * CreationShareAdapter.ViewHolder when kind is 0, so a mismatched pair fails with a
     * ClassCastException.
     */
    public final Object target;

    public HolderActionListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        if (kind != 0) {
            UserTaskAdapter.UserTaskViewHolder userTaskViewHolder = (UserTaskAdapter.UserTaskViewHolder) this.target;
            var listener = userTaskViewHolder.adapter.claimListener;
            if (listener != null) {
                int absoluteAdapterPosition = userTaskViewHolder.getAbsoluteAdapterPosition();
                // The claim listener is taken to be the UserCenterFragment itself, and the task is
                // read from that fragment's tasks list at the row's current absolute position.
                var userCenterFragment = (UserCenterFragment) listener;
                UserTaskInfo userTaskInfo = (UserTaskInfo) userCenterFragment.tasks.get(absoluteAdapterPosition);
                String action = userTaskInfo.action;
                // A task with no action fails here with a NullPointerException.
                Objects.requireNonNull(action);
                switch (action) {
                    // The tab actions cast the host activity to MainActivity, so they only work
                    // when the fragment sits in it; go_plaza selects tab 0 and go_painting selects
                    // tab 1.
                    case "go_plaza":
                        ((MainActivity) userCenterFragment.getActivity()).selectTab(0);
                        return;
                    case "go_painting":
                        ((MainActivity) userCenterFragment.getActivity()).selectTab(1);
                        return;
                    case "go_invite":
                        AppPreferences appPreferences = AppPreferences.getInstance();
                        // Once pref_invite_prompt is true, the explanation is skipped and the
                        // share dialog opens directly with -1 and "app"; while it is false or
                        // unset, the confirm popup below is shown instead.
                        if (appPreferences.preferences.getBoolean("pref_invite_prompt", false)) {
                            ((BaseActivity) userCenterFragment.getActivity()).showShareDialog(-1, "app");
                            return;
                        }
                        FragmentActivity activity = userCenterFragment.getActivity();
                        String title = "邀请拿积分说明";
                        String content = "邀请好友有两种方式：\n1. 从任务邀请，直接将邀请链接分享给好友。\n2. 在广场将某个作品分享给好友，也可以邀请好友加入。\n3. 成功邀请是指用户通过分享的链接下载并登录一次。";
                        // Builds a one-button confirm popup with no shadow background and a fixed
                        // title and text; cancel is hidden, the other texts are left null, and
                        // confirming runs InvitePromptAction.CONFIRM_INVITE_TASK.
                        PopupInfo popupInfo = new PopupInfo();
                        popupInfo.hasShadowBg = Boolean.FALSE;
                        InvitePromptAction invitePromptAction = InvitePromptAction.CONFIRM_INVITE_TASK;
                        ConfirmPopupView confirmPopupView = new ConfirmPopupView(activity);
                        confirmPopupView.title = title;
                        confirmPopupView.content = content;
                        confirmPopupView.hint = null;
                        confirmPopupView.cancelText = null;
                        confirmPopupView.confirmText = null;
                        confirmPopupView.cancelListener = null;
                        confirmPopupView.confirmListener = invitePromptAction;
                        confirmPopupView.i = null;
                        confirmPopupView.isHideCancel = true;
                        confirmPopupView.popupInfo = popupInfo;
                        confirmPopupView.show();
                        return;
                    case "go_modify_user_info":
                        Intent intent = new Intent();
                        intent.setClass(userCenterFragment.getActivity(), UserInfoActivity.class);
                        // Opens UserInfoActivity through the fragment's adLauncher, while go_share
                        // below uses plain startActivity.
                        userCenterFragment.adLauncher.launch(intent);
                        return;
                    case "go_view_ad":
                        // The task's id and cid are stored on the fragment before the reward ad
                        // starts, so the fragment holds which task the ad is for; the ad screen
                        // itself only gets the fixed vertical_rit extra.
                        userCenterFragment.adTaskId = userTaskInfo.id;
                        userCenterFragment.adCampaignId = userTaskInfo.cid;
                        Intent adIntent = new Intent(userCenterFragment.getActivity(), RewardVideoActivity.class);
                        adIntent.putExtra("vertical_rit", "REWARD_AD_SLOT_ID_PLACEHOLDER");
                        userCenterFragment.rewardLauncher.launch(adIntent);
                        return;
                    case "check_in":
                        userCenterFragment.dailyCheckIn();
                        return;
                    case "go_share":
                        Intent shareIntent = new Intent();
                        shareIntent.setClass(userCenterFragment.getActivity(), CreationSelectActivity.class);
                        shareIntent.putExtra("from", "plaza");
                        userCenterFragment.startActivity(shareIntent);
                        return;
                    // Unknown actions are ignored.
                    default:
                        return;
                }
            }
            return;
        }
        // For kind 0, the tap is forwarded only when the adapter has a listener, and that listener
        // must be a CreationShareActivity.
        CreationShareAdapter.ViewHolder viewHolder = (CreationShareAdapter.ViewHolder) this.target;
        var listener = viewHolder.adapter.listener;
        if (listener != null) {
            ((CreationShareActivity)listener).openCreationSelect(
                    viewHolder.getAbsoluteAdapterPosition());
        }
    }
}

/*
 * Routes the user center panel's button clicks to the fragment. Edit opens UserInfoActivity
 * through adLauncher, chat starts MessageListActivity directly, share opens SettingsActivity
 * through taskLauncher, and settings calls openVip. Follow clicks do nothing.
 */
package app.callback;

import android.content.Intent;

import com.cn.talrolor.aipaint.activity.MessageListActivity;
import com.cn.talrolor.aipaint.activity.SettingsActivity;
import com.cn.talrolor.aipaint.activity.UserInfoActivity;
import com.cn.talrolor.aipaint.fragment.UserCenterFragment;
import com.cn.talrolor.aipaint.views.UserInfoPanel;

public final class UserCenterPanelListener implements UserInfoPanel.OnButtonClickListener {

    public final UserCenterFragment fragment;

    public UserCenterPanelListener(UserCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFollowClick(int id, boolean isFollow) {

    }

    @Override
    public void onEditClick() {
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), UserInfoActivity.class);
        // The intent goes through the fragment's launcher instead of startActivity, unlike the
        // chat button below.
        fragment.adLauncher.launch(intent);
    }

    @Override
    public void onChatClick() {
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), MessageListActivity.class);
        fragment.startActivity(intent);
        // firstResume is set to true only after the message list has been started.
        fragment.firstResume = true;
    }

    @Override
    public void onShareClick() {
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), SettingsActivity.class);
        fragment.taskLauncher.launch(intent);
    }

    @Override
    public void onSettingsClick() {
        // needRefresh is set before openVip runs, so the flag is already in place for whatever
        // openVip starts.
        fragment.needRefresh = true;
        fragment.openVip();
    }
}

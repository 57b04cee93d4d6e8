/*
 * Parses the user center's JSON response and spreads it over shared state: the UserManager
 * singleton, the fragment's UserInfo, the info panel, the unread badge, the check-in layout and
 * the task list. A bad document or a missing key stops the remaining steps and shows a toast. The
 * refresh indicator is finished on success, on a parse error and on request failure.
 */
package app.callback;

import com.cn.talrolor.aipaint.bean.databean.UserInfo;
import com.cn.talrolor.aipaint.fragment.UserCenterFragment;
import com.cn.talrolor.aipaint.views.BadgeImageView;
import com.cn.talrolor.aipaint.views.UserInfoPanel;

import org.json.JSONException;
import org.json.JSONObject;

import app.image.ResponseCallback;
import app.image.UserManager;
import app.util.ToastUtil;

public final class UserInfoLoadCallback extends ResponseCallback {

    public final UserCenterFragment fragment;

    public UserInfoLoadCallback(UserCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object result, Object extraData) {
        String response = ((String) result);
        try {
            JSONObject jsonObj = new JSONObject(response);
            // The userinfo string is parsed twice, once into the UserManager singleton and once
            // into the fragment's own UserInfo below.
            UserManager.getInstance().loadUserFromJson(jsonObj.getString("userinfo"));
            // The "time" value is kept as pendingIndex and passed to bindData below.
            fragment.pendingIndex = jsonObj.getInt("time");
            // userInfo must be assigned before bindUserInfo and bindData, which both read it.
            fragment.userInfo = new UserInfo(jsonObj.getString("userinfo"));
            fragment.userInfoPanel.bindUserInfo(fragment.userInfo, true);
            UserInfoPanel panel = fragment.userInfoPanel;
            int msgCount = jsonObj.getInt("msg_count");
            // Show the unread-message dot only when there are messages
            BadgeImageView badge = panel.badgeRight;
            badge.showBadge = msgCount > 0;
            badge.invalidate();
            fragment.checkInLayout.bindData(fragment.userInfo, fragment.pendingIndex);
            // The tasks key is read last, so if it is missing, the profile, badge and check-in
            // data are already updated before the toast appears.
            UserCenterFragment.applyTaskList(fragment, jsonObj.getString("tasks"));
        } catch (JSONException e) {
            ToastUtil.showToast("用户信息不存在");
        }
        // This call sits outside the try so the spinner stops even after a JSONException.
        fragment.refreshLayout.finishRefresh();
    }

    @Override
    public void onFailure(int errorCode, String message) {
        ToastUtil.showToast(message);
        fragment.refreshLayout.finishRefresh();
    }
}

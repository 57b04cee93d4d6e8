/*
 * Handles the reply to saving the user profile. On success, the returned JSON string reloads the
 * current user and the page closes with RESULT_OK. On failure, the message is shown.
 */
package app.action;

import android.app.Activity;

import com.cn.talrolor.aipaint.activity.UserInfoActivity;

import app.image.ResponseCallback;
import app.image.UserManager;
import app.util.ToastUtil;

public final class UserInfoSaveCallback extends ResponseCallback {
    public final UserInfoActivity activity;    // 用户信息页面

    public UserInfoSaveCallback(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result, Object extraData) {
        String userString = (String) result;
        ToastUtil.showToast("修改成功");
        // The user is reloaded from the server's reply before the page closes.
        UserManager.getInstance().loadUserFromJson(userString);
        // RESULT_OK is set before finish so the calling screen can tell the profile was changed.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onFailure(int code, String message) {
        // Code -2 gets a dialog. Every other failure goes only to ToastUtil.showToast.
        if (code == -2) {
            activity.showAlert(message);
        } else {
            ToastUtil.showToast(message);
        }
    }
}

/*
 * Completes a login request for an activity. On success, it hides the loading indicator and parses
 * the user from the JSON response. If parsing works, it stores the user's token in preferences and
 * then checks the invite code; if not, it only shows a failure toast. A failed request toasts the
 * server's message.
 */
package app.action;

import android.content.SharedPreferences;
import android.widget.Toast;

import com.cn.talrolor.aipaint.activity.BaseActivity;
import com.cn.talrolor.aipaint.bean.databean.UserInfo;
import app.image.ResponseCallback;
import app.image.UserManager;
import app.prefs.AppPreferences;
import app.util.ToastUtil;

public final class LoginCallback extends ResponseCallback {
    public final BaseActivity activity;

    @Override
    public final void onFailure(int code, String message) {
        ToastUtil.showToast(message);
        this.activity.toggleLoading(false);
    }

    @Override
    public final void onSuccess(Object result, Object extra) {
        String response = (String)result;
        // Loading is turned off before parsing, so it ends even when the user cannot be read.
        this.activity.toggleLoading(false);
        SharedPreferences.Editor editor;
        if (UserManager.getInstance().loadUserFromJson(response)) {
            Toast.makeText(this.activity, "登录成功！", Toast.LENGTH_SHORT).show();
            editor = AppPreferences.getInstance().preferences.edit();
            UserInfo userInfo = UserManager.getInstance().user;
            // A missing user or token is stored as an empty string rather than null.
            String token = "";
            if (userInfo != null) {
                String userToken = userInfo.token;
                if (userToken != null) {
                    token = userToken;
                }
            }
            editor.putString("conf_user_token", token).apply();
            // This runs after apply(), which updates the in-memory preferences at once, so
            // checkInviteCode already sees the saved token.
            activity.checkInviteCode();
        } else {
            Toast.makeText(this.activity, "登录失败！", Toast.LENGTH_SHORT).show();
        }

    }

    public LoginCallback(BaseActivity activity) {
        this.activity = activity;
    }
}

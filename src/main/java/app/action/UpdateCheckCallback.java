/*
 * Handles the settings screen's update check. The response supplies the latest version, a download
 * URL and release notes. When isVersionOlder finds the running version older, the update item's
 * summary shows the new version and a confirm popup offers the update, with confirmation handled
 * by PromptCallback. Otherwise a toast says the app is already current.
 */
package app.action;

import com.cn.talrolor.aipaint.activity.SettingsActivity;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.core.PopupInfo;
import app.image.ResponseCallback;
import app.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateCheckCallback extends ResponseCallback {
    public final SettingsActivity activity;

    @Override
    public final void onFailure(int code, String message) {
        ToastUtil.showToast(message);
        this.activity.toggleLoading(false);
    }

    @Override
    public final void onSuccess(Object result, Object extra) {
        String response = (String)result;
        // Loading is hidden before parsing, so it stops on every success path.
        this.activity.toggleLoading(false);

        try {
            JSONObject object = new JSONObject(response);
            // All three keys are required. A missing key or bad JSON is reported as a failure.
            String latestVersion = object.getString("app_version");
            String versionUrl = object.getString("version_url");
            String releaseNote = object.getString("release_note");
            // Builds a four-line message: the current version, the latest version, a notes
            // heading, then the notes themselves.
            StringBuilder builder = new StringBuilder();
            builder.append("当前版本：");
            builder.append(this.activity.appVersion);
            builder.append("\n");
            builder.append("最新版本：");
            builder.append(latestVersion);
            builder.append("\n");
            builder.append("更新内容：");
            builder.append("\n");
            builder.append(releaseNote);
            if (this.activity.isVersionOlder(this.activity.appVersion, latestVersion)) {
                this.activity.checkUpdateItem.setSummary(latestVersion);
                PopupInfo info = new PopupInfo();
                // Neither a back press nor a touch outside closes the popup, so the user must
                // choose cancel or update.
                info.isDismissOnBackPressed = info.isDismissOnTouchOutside = false;
                String msg = builder.toString();
                // PromptCallback is given this callback and the version URL to act on when the
                // user confirms.
                PromptCallback onResult = new PromptCallback(this, versionUrl, 1);
                ConfirmPopupView confirmView = new ConfirmPopupView(activity);
                confirmView.title = "发现新版本";
                confirmView.content = msg;
                confirmView.hint = null;
                confirmView.cancelText = "取消";
                confirmView.confirmText = "更新";
                confirmView.cancelListener = NoOpCancelListener.CANCEL_ZERO;
                confirmView.confirmListener = onResult;
                confirmView.i = null;
                confirmView.isHideCancel = false;
                confirmView.popupInfo = info;
                confirmView.show();
            } else {
                ToastUtil.showToast("当前已是最新版本");
            }
        } catch (JSONException e) {
            // Routing the JSON error through onFailure shows the user a toast and clears the
            // loading indicator.
            onFailure(-1, "系统错误");
        }
    }

    public UpdateCheckCallback(SettingsActivity activity) {
        this.activity = activity;
    }
}

/*
 * Handles the version-check response by reading the installed versionName and the stored ignored
 * version and parsing the server JSON. An update dialog appears only when the installed version is
 * older than app_version. If it is also older than app_version_min, the dialog cannot be dismissed
 * by touching outside, and confirming opens version_url and finishes MainActivity. Otherwise the
 * dialog appears only when the ignored version is older than the latest; its confirm opens the URL
 * and its cancel records the version as ignored. Package or JSON errors print a stack trace and
 * show nothing.
 */
package app.action;

import com.lxj.xpopup.core.PopupInfo;

import android.content.pm.PackageManager;

import com.cn.talrolor.aipaint.activity.MainActivity;
import com.lxj.xpopup.impl.ConfirmPopupView;

import app.prefs.AppPreferences;
import app.image.ResponseCallback;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the server's version info and shows an update dialog when a newer version exists.
 */
public final class VersionCheckCallback extends ResponseCallback {

    /**
     * Used for the package lookup, the version comparisons, the dialog context and opening the
     * update URL.
     */
    public final MainActivity mainActivity;

    /**
     * result must be a JSON object string with app_version, app_version_min, version_url and
     * release_note.
     */
    @Override
    public void onSuccess(Object result, Object extraData) {
        String data = (String) result;
        try {
            // Flags 0 asks for basic package info; versionName is what the server versions are
            // compared against.
            String currentVersion = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0).versionName;
            // With nothing stored, "0.0.0" is used, so the optional dialog shows for any newer
            // latest version.
            String ignoreVersion = AppPreferences.getInstance().preferences.getString("pref_ignore_version", "0.0.0");
            JSONObject jsonObject = new JSONObject(data);
            // getString throws JSONException for a missing key, so all four keys must be present
            // before any dialog is considered.
            String latestVersion = jsonObject.getString("app_version");
            String minVersion = jsonObject.getString("app_version_min");
            String versionUrl = jsonObject.getString("version_url");
            String releaseNote = jsonObject.getString("release_note");
            //判断是否有更新版本
            if (mainActivity.isVersionOlder(currentVersion, latestVersion)) {
                // The text is built once the update check passes, and both dialogs show it.
                StringBuilder sb = new StringBuilder();
                sb.append("当前版本：").append(currentVersion).append("\n");
                sb.append("最新版本：").append(latestVersion).append("\n");
                sb.append("更新内容：").append("\n").append(releaseNote);
                //判断最低可用版本
                if (mainActivity.isVersionOlder(currentVersion, minVersion)) {
                    //低于最低可用版本，不提供忽略此版本的选项
                    PopupInfo popupInfo = new PopupInfo();
                    // The chained assignment sets both flags to false, so touching outside does
                    // not dismiss this forced dialog and no shadow is drawn.
                    popupInfo.isDismissOnTouchOutside = popupInfo.hasShadowBg = Boolean.FALSE;
                    String content = sb.toString();
                    // Mode 0 makes PromptCallback open versionUrl and then finish MainActivity.
                    PromptCallback confirmListener = new PromptCallback(this, versionUrl, 0);
                    MultiActionListener cancelListener = new MultiActionListener(this, 2);
                    ConfirmPopupView popupView = new ConfirmPopupView(mainActivity);
                    popupView.title = "发现新版本";
                    popupView.content = content;
                    popupView.hint = null;
                    popupView.cancelText = "取消";
                    popupView.confirmText = "更新";
                    popupView.cancelListener = cancelListener;
                    popupView.confirmListener = confirmListener;
                    // i and hint are cleared on both dialogs before show.
                    popupView.i = null;
                    popupView.isHideCancel = false;
                    popupView.popupInfo = popupInfo;
                    popupView.show();
                }else if (mainActivity.isVersionOlder(ignoreVersion, latestVersion)){
                    //如果之前没有忽略当前的可用版本，显示版本更新信息，支持更新和忽略操作
                    PopupInfo popupInfo = new PopupInfo();
                    // Reached when the update is optional and latestVersion is newer than the
                    // ignored one, for example "1.10.0" after "1.9.0".
                    popupInfo.hasShadowBg = Boolean.FALSE;
                    String content = sb.toString();
                    // Unlike the forced dialog, confirming here opens the URL without finishing
                    // the activity.
                    IgnoreVersionCallback confirmListener = new IgnoreVersionCallback(this, versionUrl);
                    // Cancel stores latestVersion as ignored, which hides this dialog until a
                    // newer version arrives.
                    ActionDispatcher cancelListener = new ActionDispatcher(latestVersion, 3);
                    ConfirmPopupView popupView = new ConfirmPopupView(mainActivity);
                    popupView.title = "发现新版本";
                    popupView.content = content;
                    popupView.hint = null;
                    // Only this dialog offers ignoring; the forced dialog's cancel goes to a
                    // MultiActionListener instead.
                    popupView.cancelText = "忽略此版本";
                    popupView.confirmText = "更新";
                    popupView.cancelListener = cancelListener;
                    popupView.confirmListener = confirmListener;
                    popupView.i = null;
                    popupView.isHideCancel = false;
                    popupView.popupInfo = popupInfo;
                    popupView.show();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package is not found, the check ends without a dialog.
            e.printStackTrace();
        } catch (JSONException e) {
            // Malformed JSON or a missing key shows no dialog either.
            e.printStackTrace();
        }
    }

    /**
     * Every step of onSuccess dereferences this activity, so it must be non-null.
     */
    public VersionCheckCallback(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }
}

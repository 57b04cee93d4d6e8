/*
 * Handles the result of submitting a painting task. Success parses the JSON, clears loading and
 * launches PaintingActivity with the returned task id through promptLauncher. Failure clears
 * loading and picks a reaction by code: -1000 drops the login state and offers re-login; -2000 and
 * -2002 show a task-limit dialog whose confirm goes to ShareResultHandler; -2001 shows one whose
 * confirm is ActionCallback kind 5; any other code shows message as a toast.
 */
package app.callback;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import app.action.ActionCallback;
import app.action.CancelCallback;
import app.action.NoOpCancelListener;
import app.action.ShareResultHandler;
import app.image.ResponseCallback;
import app.image.UserManager;
import app.net.ApiRequest;
import com.lxj.xpopup.core.PopupInfo;
import app.prefs.AppPreferences;
import app.util.ToastUtil;

import com.cn.talrolor.aipaint.activity.BaseActivity;
import com.cn.talrolor.aipaint.activity.PaintingActivity;
import com.cn.talrolor.aipaint.fragment.PaintingFragment;
import com.lxj.xpopup.impl.ConfirmPopupView;

import org.json.JSONException;
import org.json.JSONObject;

public final class PaintingTaskCallback extends ResponseCallback {
    public final PaintingFragment paintingFragment;

    public PaintingTaskCallback(PaintingFragment paintingFragment) {
        this.paintingFragment = paintingFragment;
    }

    @Override
    public void onSuccess(Object result, Object extraData) {
        try {
            // result must be JSON holding taskid and point. point is read only so a missing key
            // throws, and any JSONException is rethrown unchecked.
            JSONObject jsonObject = new JSONObject((String) result);
            String taskId = jsonObject.getString("taskid");
            jsonObject.getInt("point");
            // Loading is cleared before launch, so the spinner is gone when PaintingActivity
            // opens.
            this.paintingFragment.setLoading(false);
            Intent intent = new Intent();
            intent.setClass(this.paintingFragment.getContext(), PaintingActivity.class);
            intent.putExtra("taskid", taskId);
            this.paintingFragment.promptLauncher.launch(intent);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onFailure(int code, String message) {
        ConfirmPopupView confirmPopup;
        // Loading is cleared first, whatever the failure code.
        this.paintingFragment.setLoading(false);
        // -1000 replaces the UserManager singleton and empties the token in memory and in
        // preferences. It then shows message with a re-login question.
        if (code == -1000) {
            // getActivity() must return a BaseActivity for the dialog call below, or the cast
            // throws.
            UserManager.getInstance();
            UserManager.instance = new UserManager();
            ApiRequest.authToken = "";
            AppPreferences.getInstance().preferences.edit().putString("conf_user_token", "").apply();
            ((BaseActivity) this.paintingFragment.getActivity()).showMessageDialog(message + "\n是否重新登录？");
        } else if (code == -2000 || code == -2002) {
            FragmentActivity activity = paintingFragment.getActivity();
            PopupInfo popupInfo = new PopupInfo();
            // The popup is shown without a shadow background.
            popupInfo.hasShadowBg = Boolean.FALSE;
            CancelCallback cancel = CancelCallback.DISMISS_CALLBACK;
            ShareResultHandler confirm = new ShareResultHandler(this);
            confirmPopup = new ConfirmPopupView(activity);
            confirmPopup.title = "任务数量限制";
            confirmPopup.content = message;
            confirmPopup.hint = null;
            confirmPopup.cancelText = "等待";
            confirmPopup.confirmText = "获取VIP";
            confirmPopup.cancelListener = cancel;
            confirmPopup.confirmListener = confirm;
            confirmPopup.i = null;
            confirmPopup.isHideCancel = false;
            confirmPopup.popupInfo = popupInfo;
            confirmPopup.show();
        } else if (code == -2001) {
            FragmentActivity activity = paintingFragment.getActivity();
            PopupInfo popupInfo = new PopupInfo();
            popupInfo.hasShadowBg = Boolean.FALSE;
            NoOpCancelListener cancel = NoOpCancelListener.CANCEL_ONE;
            ActionCallback confirm = new ActionCallback(this, 5);
            confirmPopup = new ConfirmPopupView(activity);
            confirmPopup.title = "任务数量限制";
            confirmPopup.content = message;
            confirmPopup.hint = null;
            confirmPopup.cancelText = "取消";
            confirmPopup.confirmText = "查看任务";
            confirmPopup.cancelListener = cancel;
            confirmPopup.confirmListener = confirm;
            confirmPopup.i = null;
            confirmPopup.isHideCancel = false;
            confirmPopup.popupInfo = popupInfo;
            confirmPopup.show();
        } else {
            // Every other code, including ones not listed here, only shows message as a toast.
            ToastUtil.showToast(message);
        }
    }
}

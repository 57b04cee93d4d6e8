/*
 * Base screen that gathers shared helpers for the app's activities: popups for alerts, messages,
 * loading, share targets and image actions, plus image download, topic and URL navigation, and API
 * requests through the ImageManager singleton. Requests and popups pass this activity to callback
 * and listener objects, which then act on it. The static pendingWxCode is shared by all instances.
 * Any instance that resumes while it is set sends the login request once and then clears it.
 */
package com.cn.talrolor.aipaint.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.action.ActionCallback;
import app.action.ActionDispatcher;
import app.action.BackgroundTask;
import app.action.EmptyCallback;
import app.action.ImageItemClickListener;
import app.action.ImageLoader;
import app.action.LoginCallback;
import app.action.NetworkErrorTask;
import app.action.ToMainActivityCallback;

import com.lxj.xpopup.core.PopupInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cn.talrolor.aipaint.R;
import com.cn.talrolor.aipaint.bean.databean.ImageItem;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.impl.BottomGridPopupView;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;

import app.prefs.AppPreferences;

import executor.ExecutorHolder;

import app.image.ImageManager;
import app.image.ResponseCallback;

import java.io.File;
import java.util.HashMap;

public class BaseActivity extends AppCompatActivity {
    /**
     * Set outside this class and read in onResume. It is static, so whichever activity resumes
     * first consumes the code.
     */
    public static String pendingWxCode;
    public LoadingPopupView loadingPopup;
    public Gson gson;

    public BaseActivity() {
        // HTML escaping is off, so characters such as <, > and & are written to JSON as they are
        // rather than as unicode escapes.
        GsonBuilder builder = new GsonBuilder();
        builder.disableHtmlEscaping();
        gson = builder.create();
        // Registering here in the constructor meets the rule that result callbacks are registered
        // before the activity reaches the started state. Results go to ActionCallback in mode 0.
        registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActionCallback(this, 0));
    }

    public final void checkInviteCode() {
        // The flag is written on failure as well as on success. Once any response has arrived,
        // later calls skip the request. Calls made before the first response can still each send
        // one.
        if (!AppPreferences.getInstance().preferences.getBoolean("conf_check_invite_code", false)) {
            ImageManager.getInstance().requestApi("check_invite_code", null, new ResponseCallback() {
                @Override
                public final void onFailure(int errorCode, String errorMessage) {
                    AppPreferences.getInstance().preferences.edit().putBoolean("conf_check_invite_code", true).apply();
                }

                @Override
                public final void onSuccess(Object result, Object extra) {
                    // On success the response body is a String, which is shown as-is in an alert.
                    String message = (String) result;
                    AppPreferences.getInstance().preferences.edit().putBoolean("conf_check_invite_code", true).apply();
                    BaseActivity.this.showAlert(message);
                }
            });
        }
    }

    /**
     * Compares the dot-separated numbers one by one, a missing one counting as 0, e.g. "1.2.10" is
     * older than "1.3" and "2.0" is newer than "1.9.9". Any non-digit throws NumberFormatException.
     */
    public final boolean isVersionOlder(String left, String right) {
        String[] l = left.split("\\."), r = right.split("\\.");
        for (int i = 0; i < Math.max(l.length, r.length); i++) {
            int a = i < l.length ? Integer.parseInt(l[i]) : 0, b = i < r.length ? Integer.parseInt(r[i]) : 0;
            if (a != b) return a < b;
        }
        // All parts were equal, counting missing parts as 0, so the versions match. For example,
        // "1.0" against "1" compares 1 with 1 and then 0 with 0, and returns false.
        return false;
    }

    /**
     * Opens a bottom grid with two actions for one image. Clicks go to ImageItemClickListener,
     * which gets the item and the allowSave flag.
     */
    public final void showImageMenu(ImageItem imageItem, boolean allowSave) {
        String[] items = new String[2];
        items[0] = "保存到相册";
        items[1] = "举报非法信息";

        PopupInfo popupInfo = new PopupInfo();
        // No dimmed background; the grid slides and fades in from the bottom, as in the other
        // bottom menus here.
        popupInfo.hasShadowBg = false;
        popupInfo.popupAnimation = PopupAnimation.ScrollAlphaFromBottom;

        ImageItemClickListener listener = new ImageItemClickListener(this, imageItem, allowSave);
        BottomGridPopupView popup = new BottomGridPopupView(this);
        popup.title = "更多操作";
        popup.items = items;
        popup.icons = new int[]{R.drawable.ic_adb_black_24dp, R.drawable.ic_content_copy_black_24dp, R.drawable.ic_settings_black_24dp};
        popup.selectedIndex = 0;
        popup.itemClickListener = listener;
        popup.popupInfo = popupInfo;
        popup.show();
    }

    /**
     * Asks the server for one plaza image's details. The id is sent as a decimal string under
     * "id", and the reply goes to ToMainActivityCallback.
     */
    public final void requestImageInfo(int imageId) {
        HashMap<String, String> data = new HashMap<>();
        data.put("id", String.valueOf(imageId));
        ImageManager manager = ImageManager.getInstance();
        ToMainActivityCallback callback = new ToMainActivityCallback(this);
        manager.requestApi("plaza_get_image_info", data, callback);
    }

    public final void downloadImage(String url) {
        // downloadOnly delivers the cached file. When the download fails, the network-error
        // task is posted to the UI thread.
        Glide.with(this).downloadOnly().load(url).into(new SaveImageTarget());
    }

    /**
     * Receives the downloaded file; BackgroundTask reads its activity to post the result toast.
     */
    public final class SaveImageTarget extends CustomTarget {
        public final BaseActivity activity = BaseActivity.this;

            @Override
            public final void onLoadFailed(@Nullable Drawable placeholder) {
                // A failed download shows the shared network-error task on the UI thread.
                BaseActivity.this.runOnUiThread(NetworkErrorTask.INSTANCE);
            }

            @Override
            public final void onLoadCleared(@Nullable Drawable placeholder) {
            }

            @Override
            public final void onResourceReady(@NonNull Object responseBody, @Nullable Transition transition) {
                // With downloadOnly the resource is the downloaded File, so the cast holds.
                File file = (File) responseBody;
                // Saving runs on the shared executor, off the UI thread. BackgroundTask gets this
                // target so it can reach the activity.
                ExecutorHolder.getInstance().executor.execute(new BackgroundTask(this, file, 0));
            }
    }

    /**
     * Offers four share targets for one image. Each label matches the icon at the same index, and
     * ImageLoader gets the id and caption to act on the chosen one.
     */
    public final void showShareDialog(int imageId, String caption) {
        String[] items = new String[4];
        items[0] = "微信好友";
        items[1] = "微信朋友圈";
        items[2] = "复制链接";
        items[3] = "系统分享";

        PopupInfo popupInfo = new PopupInfo();
        popupInfo.hasShadowBg = false;
        popupInfo.popupAnimation = PopupAnimation.ScrollAlphaFromBottom;

        ImageLoader loader = new ImageLoader(this, imageId, caption);
        BottomGridPopupView popup = new BottomGridPopupView(this);
        popup.title = "选择分享方式";
        popup.items = items;
        popup.icons = new int[]{R.drawable.ic_wechat_square_green_filled_24dp, R.drawable.ic_wechat_circles_green_filled_24dp, R.drawable.ic_link_black_24dp, R.drawable.ic_share_black_24dp};
        popup.selectedIndex = 0;
        popup.itemClickListener = loader;
        popup.popupInfo = popupInfo;
        popup.show();
    }

    /**
     * Shows a message with only a confirm button, since cancel is hidden. Confirming calls
     * EmptyCallback.NONE.
     */
    public final void showAlert(String message) {
        PopupInfo popupInfo = new PopupInfo();
        popupInfo.hasShadowBg = false;

        EmptyCallback callback = EmptyCallback.NONE;
        ConfirmPopupView popup = new ConfirmPopupView(this);
        popup.title = "提示";
        popup.content = message;
        popup.hint = null;
        popup.cancelText = null;
        popup.confirmText = null;
        popup.cancelListener = null;
        popup.confirmListener = callback;
        popup.i = null;
        popup.isHideCancel = true;
        popup.popupInfo = popupInfo;
        popup.show();
    }

    /**
     * Shows or hides one reused loading spinner. It can be dismissed by back press or by a tap
     * outside.
     */
    public final void toggleLoading(boolean shown) {
        // The popup is built and shown on the first call only, then kept in loadingPopup.
        if (loadingPopup == null) {
            PopupInfo popupInfo = new PopupInfo();
            popupInfo.isDismissOnBackPressed = true;
            popupInfo.isLightNavigationBar = 1;
            popupInfo.isViewMode = true;
            popupInfo.isDismissOnTouchOutside = true;
            LoadingPopupView popup = new LoadingPopupView(this);
            popup.title = "加载中";
            popup.setup();
            popup.loadingStyle = LoadingPopupView.Style.Spinner;
            popup.setup();
            popup.popupInfo = popupInfo;
            loadingPopup = (LoadingPopupView) popup.show();
        }

        // Show or dismiss is called only when the current state differs from the one asked for, so
        // repeated calls with the same value do nothing.
        if (shown && !loadingPopup.isShow()) {
            loadingPopup.show();

        } else if (!shown && loadingPopup.isShow()) {
            loadingPopup.dismiss();
        }
    }

    /**
     * Same one-button dialog as showAlert, but the title comes from a string resource and
     * confirming goes to ActionDispatcher in mode 0.
     */
    public final void showMessageDialog(String message) {
        PopupInfo popupInfo = new PopupInfo();
        popupInfo.hasShadowBg = false;

        String title = getString(R.string.title_message);
        ActionDispatcher dispatcher = new ActionDispatcher(this, 0);

        ConfirmPopupView popup = new ConfirmPopupView(this);
        popup.title = title;
        popup.content = message;
        popup.hint = null;
        popup.cancelText = null;
        popup.confirmText = null;
        popup.cancelListener = null;
        popup.confirmListener = dispatcher;
        popup.i = null;
        popup.isHideCancel = true;
        popup.popupInfo = popupInfo;
        popup.show();
    }

    public final void openTopic(String topicName) {
        Intent intent = new Intent();
        // The topic name reaches TopicViewActivity as the "topic" extra.
        intent.setClass(this, TopicViewActivity.class);
        intent.putExtra("topic", topicName);
        startActivity(intent);
    }

    public final void openImageUrl(String path) {
        Uri uri = Uri.parse(path);
        // An ACTION_VIEW intent lets the system pick an app for the URI. If no app can handle it,
        // startActivity throws ActivityNotFoundException.
        startActivity(new Intent("android.intent.action.VIEW", uri));
    }

    @Override
    public void onResume() {
        super.onResume();
        String code = pendingWxCode;
        // The code is sent with "wx_gen_token_and_login", and LoginCallback handles the reply.
        if (code != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("code", code);
            ImageManager imageManager = ImageManager.getInstance();
            LoginCallback callback = new LoginCallback(this);
            imageManager.requestApi("wx_gen_token_and_login", params, callback);
            // Cleared after the request is sent, so a later resume does not log in again with the
            // same code.
            pendingWxCode = null;
        }
    }

    public final void showDefaultPrompt() {
        showMessageDialog(getString(R.string.message_default_prompt));
    }
}

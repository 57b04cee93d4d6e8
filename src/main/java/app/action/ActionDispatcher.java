/*
 * Dispatches confirm, cancel, select and activity-result events to screens chosen by an int mode,
 * casting target to the type that mode expects. Depending on mode, confirm starts a WeChat login,
 * records a download preference and downloads, or opens VIP. Results either store and preview a
 * picked image in the add-to-favourite popup or flag a pending ad. Cancel saves target as the
 * ignored version string, which VersionCheckCallback sets up with mode 3, and select writes the
 * chosen sex into UserInfoActivity. A target that does not match the mode fails at the cast.
 */
package app.action;

import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnSelectListener;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.prefs.AppPreferences;
import wechat.WeChatShareHelper;
import com.bumptech.glide.Glide;
import com.cn.talrolor.aipaint.activity.BaseActivity;
import com.cn.talrolor.aipaint.activity.CreationDetailsActivity;
import com.cn.talrolor.aipaint.activity.FavoritePromptActivity;
import com.cn.talrolor.aipaint.activity.UserInfoActivity;
import com.cn.talrolor.aipaint.adapter.VipPointListAdapter;
import com.cn.talrolor.aipaint.fragment.BaseFragment;
import com.cn.talrolor.aipaint.fragment.UserCenterFragment;
import com.cn.talrolor.aipaint.views.PromptAddToFavoritePopup;
import com.cn.talrolor.aipaint.views.PromptToolsPopup;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * Shared callback for several screens and popups; the behaviour is selected by {@code mode}.
 */
public final class ActionDispatcher implements OnConfirmListener, ActivityResultCallback, OnCancelListener, OnSelectListener, VipPointListAdapter.OnPointClickListener, PromptToolsPopup.PromptItemListener {

    /**
     * Its runtime type must match the mode: an activity or fragment for most events, and a String
     * version for onCancel.
     */
    public final Object target;
    public final int mode;

    public ActionDispatcher(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onConfirm() {
        // Mode 0 expects a BaseActivity, mode 1 a CreationDetailsActivity, and any other mode a
        // BaseFragment.
        switch (this.mode) {
            case 0:
                BaseActivity baseActivity = (BaseActivity) this.target;
                // Loading is switched on here, and nothing in this method switches it off.
                baseActivity.toggleLoading(true);
                // The return value is discarded, and the call comes before the static
                // WeChatShareHelper.api is read below.
                WeChatShareHelper.getInstance(baseActivity);
                // Start WeChat login authorization
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo,snsapi_friend,snsapi_message,snsapi_contact";
                req.state = "none";
                WeChatShareHelper.api.sendReq(req);
                break;
            case 1:
                CreationDetailsActivity creationDetailsActivity = (CreationDetailsActivity) this.target;
                // The flag is saved before downloadCurrent runs.
                AppPreferences.getInstance().preferences.edit().putBoolean("pref_download_prompt", true).apply();
                creationDetailsActivity.downloadCurrent();
                break;
            default:
                BaseFragment fragment = (BaseFragment) this.target;
                fragment.openVip();
                break;
        }
    }

    @Override
    public void onActivityResult(Object result) {
        // Mode 2 expects a FavoritePromptActivity; every other mode expects a UserCenterFragment.
        switch (this.mode) {
            case 2:
                FavoritePromptActivity favoritePromptActivity = (FavoritePromptActivity) this.target;
                ActivityResult activityResult = (ActivityResult) result;
                if (activityResult.getResultCode() == Activity.RESULT_OK) {
                    Intent intent = activityResult.getData();
                    if (intent != null) {
                        Uri imageUri = intent.getData();
                        // imageUri is stored even when null, which replaces any earlier pick, but
                        // the preview only loads for a non-null URI.
                        favoritePromptActivity.imageUri = imageUri;
                        PromptAddToFavoritePopup popup = favoritePromptActivity.addPopup;
                        if (imageUri != null) {
                            Glide.with(popup.imageView).load(imageUri).into(popup.imageView);
                        }
                    }
                }
                break;
            default:
                UserCenterFragment userCenterFragment = (UserCenterFragment) this.target;
                ActivityResult userCenterResult = (ActivityResult) result;
                if (userCenterResult.getResultCode() != Activity.RESULT_OK) {
                    return;
                }
                // Only flags the fragment; any other result code returns without changes.
                userCenterFragment.adPending = true;
                break;
        }
    }

    @Override
    public void onCancel() {
        // Mode is not consulted: target is always cast to String, the version the user chose to
        // skip, and saved under pref_ignore_version.
        String ignoredVersion = (String) this.target;
        AppPreferences.getInstance().preferences.edit().putString("pref_ignore_version", ignoredVersion).apply();
    }

    @Override
    public void onSelect(int position, String text) {
        UserInfoActivity userInfoActivity = (UserInfoActivity) this.target;
        // The position goes into the tag and the label into the summary.
        userInfoActivity.sexItem.setTag(position);
        userInfoActivity.sexItem.setSummary(text);
    }
}

/*
 * Base for the app's fragments. The constructor builds a Gson that leaves HTML characters
 * unescaped and registers a launcher for VipActivity. The helper methods pass loading and prompt
 * calls to the host activity, which must be a BaseActivity or their casts throw
 * ClassCastException. onCreate calls the subclass's loadInitialData once per instance, guarded by
 * initialized.
 */
package com.cn.talrolor.aipaint.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.action.ActionDispatcher;
import app.action.EmptyCallback;
import app.action.InvitePromptAction;

import com.lxj.xpopup.core.PopupInfo;

import com.cn.talrolor.aipaint.activity.BaseActivity;
import com.cn.talrolor.aipaint.activity.VipActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lxj.xpopup.impl.ConfirmPopupView;

public abstract class BaseFragment extends Fragment {
    public static final int TYPE_DEFAULT = 0;

    public boolean initialized = false;

    public Gson gson;

    public View contentView = null;

    public ActivityResultLauncher<Intent> vipLauncher;

    public BaseFragment() {
        GsonBuilder builder = new GsonBuilder();
        builder.disableHtmlEscaping();
        gson = builder.create();

        // Registering in the constructor satisfies the Activity Result API rule that launchers are
        // registered before the fragment is created. Results go to EmptyCallback.PLAZA.
        vipLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), EmptyCallback.PLAZA);
    }

    public final void openVip() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), VipActivity.class);
        // The point extra is always false here.
        intent.putExtra("point", false);
        vipLauncher.launch(intent);
    }

    public final void setLoading(boolean loading) {
        ((BaseActivity) getActivity()).toggleLoading(loading);
    }

    /**
     * Shows the login prompt; every caller is a logged-out branch.
     */
    public final void showLoginPrompt() {
        ((BaseActivity) getActivity()).showDefaultPrompt();
    }

    /**
     * Shows a confirm dialog with the given text and no shadow background. Confirm goes to an
     * ActionDispatcher bound to this fragment, and cancel goes to
     * InvitePromptAction.CANCEL_BASE_FRAGMENT.
     */
    public final void showVipPrompt(String prompt) {
        BaseActivity activity = (BaseActivity) getActivity();

        PopupInfo popupInfo = new PopupInfo();
        popupInfo.hasShadowBg = Boolean.FALSE;

        ActionDispatcher dispatcher = new ActionDispatcher(this, 6);
        InvitePromptAction cancelAction = InvitePromptAction.CANCEL_BASE_FRAGMENT;

        ConfirmPopupView view = new ConfirmPopupView(activity);
        view.title = "温馨提示";
        view.content = prompt;
        view.hint = null;
        view.cancelText = "取消";
        view.confirmText = "开通VIP";
        view.cancelListener = cancelAction;
        view.confirmListener = dispatcher;
        view.i = null;
        view.isHideCancel = false;
        view.popupInfo = popupInfo;
        view.show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is per instance, so only the first onCreate of an instance triggers
        // loadInitialData; a new instance starts at false again.
        if (!initialized) {
            loadInitialData();
        }
        initialized = true;
    }

    abstract public void loadInitialData();

    /**
     * By default back is not handled (false); subclasses return true to consume the press.
     */
    public boolean onBackPressed() {
        return false;
    }

}

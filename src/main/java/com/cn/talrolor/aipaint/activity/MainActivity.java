/*
 * Hosts the four main tabs as fragments in one container and gates the home screen behind a
 * privacy consent popup. onCreate builds the fragment list in the nav bar's order and stores any
 * "prompt" extra. Each onResume either shows the consent popup or calls enterHome, which runs init
 * and opens the splash ad once per instance, then moves a stored prompt to the painting tab. Tab
 * switches add each fragment lazily and afterwards only hide and show it, so fragments keep their
 * state; tabs 2 and 3 need a logged-in user.
 */
package com.cn.talrolor.aipaint.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.action.LoadAndUpdateTask;
import app.action.VersionCheckCallback;

import com.lxj.xpopup.core.PopupInfo;

import com.cn.talrolor.aipaint.App;
import com.cn.talrolor.aipaint.R;
import com.cn.talrolor.aipaint.ad.SplashAdActivity;
import com.cn.talrolor.aipaint.fragment.BaseFragment;
import com.cn.talrolor.aipaint.fragment.CreationsFragment;
import com.cn.talrolor.aipaint.fragment.PaintingFragment;
import com.cn.talrolor.aipaint.fragment.PlazaFragment;
import com.cn.talrolor.aipaint.fragment.UserCenterFragment;
import com.cn.talrolor.aipaint.views.AiNavBar;
import com.cn.talrolor.aipaint.views.AiTitle;
import com.lxj.xpopup.impl.WebViewConfirmPopupView;

import app.image.ImageManager;
import app.image.UserManager;

import java.util.ArrayList;

import executor.ExecutorHolder;

import app.log.AppLog;

import app.prefs.AppPreferences;

public class MainActivity extends BaseActivity implements View.OnClickListener, AiNavBar.OnTabSelectedListener {
    public static final int DEFAULT_INDEX = 0;
    public PlazaFragment plazaFragment;
    public PaintingFragment paintingFragment;
    public CreationsFragment creationsFragment;
    public UserCenterFragment userCenterFragment;
    public AiTitle titleView;
    public AiNavBar navBar;
    public ImageView splashView;
    /**
     * Indices match the nav bar tabs in the order added in onCreate: 0 plaza, 1 painting, 2
     * creations, 3 user center.
     */
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public FragmentManager fragmentManager;
    public Fragment currentFragment;
    /**
     * One flag per fragment, set when it is first added to the container, so no fragment is added
     * twice.
     */
    public boolean fragmentAdded[] = new boolean[4];
    public WebViewConfirmPopupView privacyPopup;
    public boolean splashShown = false;
    public String pendingPrompt = null;

    @Override
    public final void onTabSelected(View view, int index) {
        // Events from any view other than the tab bar are ignored.
        if (view.getId() != R.id.tab_buttons) return;
        AppLog.log("selectFragment : " + index);
        // Tabs 0 and 1 are open to everyone; tabs 2 and 3 switch only when a user is logged in.
        if ((index != 2 && index != 3) || UserManager.getInstance().isLoggedIn()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment fragment = fragments.get(index);
            if (!fragmentAdded[index]) {
                transaction.add(R.id.fragment_container, fragment);
                fragmentAdded[index] = true;
            }
            // The previous fragment is hidden, not removed, so its views and state survive.
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            currentFragment = fragment;
            transaction.show(fragment);
            transaction.commit();
        } else {
            // Without a login the default prompt is shown and the bar is reset to the index of the
            // fragment still showing, which keeps bar and content in step.
            showDefaultPrompt();
            navBar.setSelected(fragments.indexOf(currentFragment));
        }
        // Runs in both branches, so the title follows whichever tab the bar now shows.
        titleView.setTitle(navBar.getSelectedText());
    }

    @Override
    public final void onBackPressed() {
        // The current fragment is cast to BaseFragment and gets the first chance to consume back;
        // the activity handles it only if that returns false.
        if (((BaseFragment) currentFragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        splashView = findViewById(R.id.splash_image);
        titleView = findViewById(R.id.creations);
        navBar = findViewById(R.id.tab_buttons);
        navBar.setTabs(R.array.main_tabs, R.array.tab_drawable_vector);

        plazaFragment = new PlazaFragment();
        paintingFragment = new PaintingFragment();
        creationsFragment = new CreationsFragment();
        userCenterFragment = new UserCenterFragment();
        fragmentManager = getSupportFragmentManager();

        fragments.add(plazaFragment);
        fragments.add(paintingFragment);
        fragments.add(creationsFragment);
        fragments.add(userCenterFragment);

        navBar.setOnTabSelectedListener(this);
        navBar.setSelected(DEFAULT_INDEX);

        // 暂存传入的提示词，进入首页后交给绘画页
        if (getIntent() != null) {
            String prompt = getIntent().getStringExtra("prompt");
            if (!TextUtils.isEmpty(prompt)) {
                pendingPrompt = prompt;
            }
        }
        Log.e("xpxpxp", "getResources:" + this.getResources().getConfiguration());
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The consent flag is read on every resume, and until it is true the home screen is not
        // entered.
        if (!AppPreferences.getInstance().preferences.getBoolean("pref_app_privacy_policy", false)) {
            // The null check stops a second popup from opening when the activity resumes while the
            // first is still up.
            if (privacyPopup == null) {
                PopupInfo popupInfo = new PopupInfo();
                popupInfo.isDismissOnBackPressed = popupInfo.isDismissOnTouchOutside = Boolean.FALSE;
                popupInfo.isViewMode = true;
                privacyPopup = new WebViewConfirmPopupView(MainActivity.this, "隐私政策");
                // Declining closes the activity; agreeing stores the flag first, so later resumes
                // go straight to enterHome.
                privacyPopup.cancelListener = () -> finish();
                privacyPopup.confirmListener = () -> {
                    AppPreferences.getInstance().preferences.edit().putBoolean("pref_app_privacy_policy", true).apply();
                    App.instance.onPrivacyAgreed();
                    enterHome();
                };
                privacyPopup.popupInfo = popupInfo;
                privacyPopup.show();
            }
        } else {
            enterHome();
        }
    }

    public final void enterHome() {
        // splashShown makes init and the splash launch run once per instance, even though
        // enterHome runs on every resume after consent.
        if (!this.splashShown) {
            this.splashShown = true;
            init();
            Intent intent = new Intent();
            intent.setClass(this, SplashAdActivity.class);
            startActivity(intent);
            // Zero animation ids make the switch to the splash screen instant.
            overridePendingTransition(0, 0);
        }
        // The splash image is hidden 200 ms later on every call, not only the first.
        this.splashView.postDelayed(() -> this.splashView.setVisibility(View.GONE), 200);
        // 切换到绘画页并填入暂存的提示词
        if (this.pendingPrompt != null) {
            this.selectTab(1);
            if (this.paintingFragment != null) {
                this.paintingFragment.restoreSettings(this.pendingPrompt);
            }
            // Clearing the prompt keeps later resumes from switching tabs and restoring it again.
            this.pendingPrompt = null;
        }
    }

    public final void init() {
        // The task is queued only when no user is logged in; the version request below runs on
        // every init call, with a null parameter map.
        if (!UserManager.getInstance().isLoggedIn()) {
            ExecutorHolder.getInstance().executor.execute(new LoadAndUpdateTask(this, 2));
        }
        ImageManager.getInstance().requestApi("common_get_app_version", null, new VersionCheckCallback(this));
    }

    /**
     * 切换到底部导航指定的Tab
     */
    public final void selectTab(int index) {
        this.navBar.setSelected(index);
    }
}

/*
 * Shows a full-screen splash ad: onCreate measures the screen, builds an AdSlot sized in both dp
 * and px, and asks the ad SDK to load a splash ad with a 3-second timeout, giving SplashAdCallback
 * this activity and a close listener. The activity leaves through skipToMain or the listener's
 * close handler, and both defer to SplashAdManager.shouldStay(). The stopped flag set in onStop
 * makes a later onResume call skipToMain, so coming back after the activity was hidden exits
 * rather than staying on the splash.
 */
package com.cn.talrolor.aipaint.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.cn.talrolor.aipaint.R;
import com.cn.talrolor.aipaint.activity.MainActivity;

import java.lang.ref.WeakReference;

public class SplashAdActivity extends Activity{

    public static final int DEFAULT_MODE = 0;

    /**
     * Logs download progress; mHasShow makes the "downloading" message appear once per listener
     * instance, however many progress callbacks arrive.
     */
    public static final class AppDownloadListener implements TTAppDownloadListener {
        public boolean mHasShow = false;

        @Override
        public void onIdle() {
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            if (!mHasShow) {
                Log.d("SplashActivity", "下载中...");
                mHasShow = true;
            }
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            Log.d("SplashActivity", "下载暂停...");
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            Log.d("SplashActivity", "下载失败...");
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            Log.d("SplashActivity", "下载完成...");
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            Log.d("SplashActivity", "安装完成...");
        }
    }

    public FrameLayout adContainer;

    /**
     * Holds the activity only weakly, so the listener given to the ad SDK does not keep a finished
     * activity alive.
     */
    public static final class SplashInteractionListener implements CSJSplashAd.SplashAdListener {

        public WeakReference<Activity> activityRef;

        public SplashInteractionListener(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onSplashAdShow(CSJSplashAd csjSplashAd) {
            Log.d("SplashActivity", "onAdShow");
        }

        @Override
        public void onSplashAdClick(CSJSplashAd csjSplashAd) {
            Log.d("SplashActivity", "onAdClicked");
        }

        @Override
        public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
            // When the ad closes, the activity finishes unless SplashAdManager says to stay, and
            // nothing happens if the activity has already been collected.
            if (activityRef.get() != null && !SplashAdManager.getInstance().shouldStay()) {
                activityRef.get().finish();
            }
        }
    }

    public String codeId = "YOUR_SPLASH_CODE_ID";// 开屏广告位ID
    /**
     * Set in onStop and checked in onResume, so returning from another screen, such as one opened
     * by an ad click, leaves the splash.
     */
    public boolean stopped;
    public TTAdNative adNative;
    public CSJSplashAd splashAd;

    /**
     * Does nothing while shouldStay() is true. Otherwise clears the ad views and finishes, back to
     * the MainActivity that started it.
     */
    public final void skipToMain() {
        if (SplashAdManager.getInstance().shouldStay()) {
            return;
        }
        // adContainer is null only if onCreate has not yet found the container.
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        adContainer = findViewById(R.id.fl_ad_splash);

        adNative = TTAdSdk.getAdManager().createAdNative(this);
        int width = 0;
        int height = 0;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        float density = this.getResources().getDisplayMetrics().density;
        width = this.getResources().getDisplayMetrics().widthPixels;
        // Converts px to dp with +0.5 but keeps the fraction, e.g. 1080 px at density 3 gives
        // 360.5; the 1 guards against a zero or negative density.
        float widthDp = width / (density <= 0 ? 1 : density) + 0.5f;
        // The pixel width used for the image size comes from the application context's metrics.
        width = this.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        // 屏幕高度加上状态栏高度
        int statusBarId = getApplicationContext().getResources().
                getIdentifier("status_bar_height", "dimen","android");
        // If the status bar dimension is not found, statusBarId is 0 and nothing is added, e.g.
        // 2340 px plus a 72 px bar gives 2412.
        height = (int)(this.getApplicationContext().getResources().getDisplayMetrics().heightPixels
                + (statusBarId > 0
                ? getApplicationContext().getResources().getDimensionPixelSize(statusBarId)
                : 0.0f));
        density = this.getResources().getDisplayMetrics().density;
        // Unlike widthDp this is truncated to a whole number, e.g. 2412 / 3 + 0.5 = 804.5 becomes
        // 804.
        float heightDp = (int)(height / (density <= 0 ? 1 : density) + 0.5f);

        // The express view size is given in dp and the image size in raw pixels.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setExpressViewAcceptedSize(widthDp, heightDp)
                .setImageAcceptedSize(width, height)
                .build();
        SplashInteractionListener splashListener = new SplashInteractionListener(this);
        adNative.loadSplashAd(adSlot, new SplashAdCallback(this, splashListener),  3000 /** 超时时间 单位：ms **/);
    }

    @Override
    public final void onResume() {
        // Checked before super.onResume so that a resume after onStop exits, unless shouldStay
        // holds.
        if (stopped) {
            skipToMain();
        }
        super.onResume();
    }

    @Override
    public final void onStop() {
        super.onStop();
        stopped = true;
    }
}

/*
 * Handles the splash ad SDK's load and render callbacks for a SplashAdActivity. A loaded ad is
 * saved on the activity and shown in its container. A rendered ad then gets the activity's
 * listener and, when it has a splash view, a card listener. Either failure shows the SDK's message
 * and calls skipToMain. The render step reads activity.splashAd, so it relies on
 * onSplashLoadSuccess having stored a non-null ad first.
 */
package com.cn.talrolor.aipaint.ad;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;

import java.lang.ref.SoftReference;

/**
 * 类名称：SplashAdCallback
 * 类描述：启动页广告回调
 */
public final class SplashAdCallback implements TTAdNative.CSJSplashAdListener {

    public final SplashAdActivity activity;
    public final CSJSplashAd.SplashAdListener listener;

    public SplashAdCallback(SplashAdActivity activity, CSJSplashAd.SplashAdListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
        Log.e("SplashActivity", "CSJActivity-onSplashLoadSuccess");
        // A null ad is dropped without calling skipToMain, so the activity stays on the splash
        // screen.
        if (csjSplashAd == null) return;
        activity.splashAd = csjSplashAd;
        csjSplashAd.showSplashView(activity.adContainer);
    }

    @Override
    public void onSplashLoadFail(CSJAdError csjAdError) {
        Log.e("SplashActivity", "CSJActivity-onSplashLoadFail");
        // Load failure and render failure share the same exit: a short toast with the SDK message,
        // then skipToMain.
        Toast.makeText(activity, csjAdError.getMsg(), Toast.LENGTH_SHORT).show();
        activity.skipToMain();
    }

    @Override
    public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
        Log.e("SplashActivity", "CSJActivity-onSplashRenderSuccess");
        // Configures the ad saved on load, not the argument of this callback.
        activity.splashAd.setSplashAdListener(listener);
        // Only ads whose interaction type equals 4 get a download listener.
        if (csjSplashAd.getInteractionType() == 4) {
            SplashAdActivity.AppDownloadListener downloadListener = new SplashAdActivity.AppDownloadListener();
            activity.splashAd.setDownloadListener(downloadListener);
        }

        SplashCardHolder cardHolder = SplashCardHolder.getInstance();
        CSJSplashAd splashAd = activity.splashAd;
        View splashView = splashAd.getSplashView();
        SplashCardHolder.CloseCallback callback = new SplashCardHolder.CloseCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onClose() {
                // Closing the card finishes the splash activity.
                activity.finish();
            }
        };
        // reset the card state before attaching the card listener
        cardHolder.cardShown = false;
        // The holder is a singleton, so card state from an earlier splash must be cleared before
        // this ad's card is attached.
        cardHolder.cardContainer = null;
        // Without a splash view no card listener is installed, and the holder keeps the cleared
        // state set above.
        if (splashView != null) {
            cardHolder.splashAdRef = new SoftReference<>(splashAd);
            cardHolder.splashView = splashView;
            cardHolder.callbackRef = new SoftReference<>(callback);
            // callbackRef.get() runs while the local callback is still strongly referenced, so it
            // returns that same callback object.
            cardHolder.cardListener = new SplashCardHolder.CardListener(activity, splashAd, cardHolder.callbackRef.get());
            splashAd.setSplashCardListener(cardHolder.cardListener);
        }
    }

    @Override
    public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
        Log.e("SplashActivity", "CSJActivity-onSplashRenderFail");
        Toast.makeText(activity, csjAdError.getMsg(), Toast.LENGTH_SHORT).show();
        activity.skipToMain();
    }
}

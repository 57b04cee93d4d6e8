package com.cn.talrolor.aipaint.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.CSJSplashAd;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

/**
 * Holds the splash ad's card: the small card some splash ads show once the splash itself has
 * closed. SplashAdCallback fills it when the splash renders.
 */
public final class SplashCardHolder {
    private static final SplashCardHolder instance = new SplashCardHolder();

    /**
     * True while the card is showing; the splash screen then stays open (SplashAdManager).
     */
    public boolean cardShown;
    /**
     * The view the card shows in, the splash screen's content.
     */
    public Object cardContainer;
    public SoftReference<CSJSplashAd> splashAdRef;
    public View splashView;
    public SoftReference<CloseCallback> callbackRef;
    public CardListener cardListener;

    public static SplashCardHolder getInstance() {
        return instance;
    }

    public interface CloseCallback {
        void onStart();

        void onClose();
    }

    /**
     * Told by the ad SDK when the card is ready, tapped and closed; the card's close ends the
     * splash screen through the callback.
     */
    public static final class CardListener implements CSJSplashAd.SplashCardListener {
        public final WeakReference<Activity> activityRef;
        public final CSJSplashAd splashAd;
        public final CloseCallback callback;

        public CardListener(Activity activity, CSJSplashAd splashAd, CloseCallback callback) {
            this.activityRef = new WeakReference<>(activity);
            this.splashAd = splashAd;
            this.callback = callback;
        }

        @Override
        public void onSplashCardReadyToShow(CSJSplashAd ad) {
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            SplashCardHolder cardHolder = getInstance();
            ViewGroup container = (ViewGroup) activity.getWindow().getDecorView();
            cardHolder.cardShown = true;
            cardHolder.cardContainer = container;
            if (callback != null) {
                callback.onStart();
            }
            ad.showSplashCardView(container, activity);
        }

        @Override
        public void onSplashCardClick() {
        }

        @Override
        public void onSplashCardClose() {
            SplashCardHolder cardHolder = getInstance();
            cardHolder.cardShown = false;
            cardHolder.cardContainer = null;
            if (callback != null) {
                callback.onClose();
            }
        }
    }
}

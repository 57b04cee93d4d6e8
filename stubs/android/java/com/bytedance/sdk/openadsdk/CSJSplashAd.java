// Stand-in for the Pangle (CSJ) ad SDK's com.bytedance.sdk.openadsdk.CSJSplashAd: a plain full-size
// ad view (PlainAd) with a skip button; it closes on skip (close type 1) or when its countdown
// ends (close type 2). It never reports a splash card as ready; a card shown through
// showSplashCardView tells the card listener when it is closed.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class CSJSplashAd {

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    public interface SplashCardListener {
        void onSplashCardReadyToShow(CSJSplashAd ad);

        void onSplashCardClick();

        void onSplashCardClose();
    }

    /** How long the splash shows before it closes by itself. */
    public static final long COUNTDOWN_MS = 3000;

    private final View view;
    private SplashAdListener listener;
    private TTAppDownloadListener downloadListener;
    private SplashCardListener cardListener;
    private boolean closed;

    CSJSplashAd(Context context) {
        view = PlainAd.view(context, "广告", "跳过", v -> close(1));
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSplashAdClick(this);
            }
        });
    }

    public View getSplashView() {
        return view;
    }

    /** 3, a landing-page ad: never 4 (download), as the stand-in promotes no app. */
    public int getInteractionType() {
        return 3;
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        this.downloadListener = listener;
    }

    public void setSplashCardListener(SplashCardListener listener) {
        this.cardListener = listener;
    }

    public void showSplashView(ViewGroup container) {
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TTAdSdk.main().post(() -> {
            if (listener != null && !closed) {
                listener.onSplashAdShow(this);
            }
        });
        TTAdSdk.main().postDelayed(() -> close(2), COUNTDOWN_MS);
    }

    /** Shows the ad's small card in container; closing it tells the card listener. */
    public void showSplashCardView(ViewGroup container, Activity activity) {
        View[] card = new View[1];
        card[0] = PlainAd.view(activity, "广告", "关闭", v -> {
            container.removeView(card[0]);
            if (cardListener != null) {
                cardListener.onSplashCardClose();
            }
        });
        float density = activity.getResources().getDisplayMetrics().density;
        container.addView(card[0], new FrameLayout.LayoutParams((int) (160 * density),
                (int) (240 * density), Gravity.BOTTOM | Gravity.END));
    }

    private void close(int closeType) {
        if (closed) {
            return;
        }
        closed = true;
        if (listener != null) {
            listener.onSplashAdClose(this, closeType);
        }
    }
}

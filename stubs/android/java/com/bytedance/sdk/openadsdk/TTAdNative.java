// Stand-in for the Pangle (CSJ) ad SDK's com.bytedance.sdk.openadsdk.TTAdNative: no ad network is
// asked; once TTAdSdk has started, each load gives a plain local ad (PlainAd) on the main thread.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class TTAdNative {

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    /** Why a request cannot be served, or null. */
    private static String refusal(AdSlot slot) {
        if (!TTAdSdk.isInitSuccess()) {
            return "SDK 未初始化";
        }
        if (slot == null || slot.codeId == null || slot.codeId.isEmpty()) {
            return "广告位 ID 为空";
        }
        return null;
    }

    /** The ad is ready at once, well inside timeout (ms). */
    public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeout) {
        String refusal = refusal(slot);
        // Load and render success are reported together in one post, and the timeout argument is
        // never used; the real SDK renders after loading, reports a load failure when the timeout
        // passes, and can call onSplashRenderFail, which this stub never calls.
        TTAdSdk.main().post(() -> {
            if (refusal != null) {
                listener.onSplashLoadFail(new CSJAdError(40000, refusal));
                return;
            }
            CSJSplashAd ad = new CSJSplashAd(context);
            listener.onSplashLoadSuccess(ad);
            listener.onSplashRenderSuccess(ad);
        });
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        String refusal = refusal(slot);
        TTAdSdk.main().post(() -> {
            if (refusal != null) {
                listener.onError(40000, refusal);
                return;
            }
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, slot.adCount); i++) {
                ads.add(new TTNativeExpressAd(context, slot.expressWidth, slot.expressHeight));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        String refusal = refusal(slot);
        TTAdSdk.main().post(() -> {
            if (refusal != null) {
                listener.onError(40000, refusal);
                return;
            }
            TTRewardVideoAd ad = new TTRewardVideoAd();
            listener.onRewardVideoAdLoad(ad);
            // Here the cached callback comes right after the load callback; the real SDK calls
            // onRewardVideoCached later, once the video has downloaded.
            listener.onRewardVideoCached(ad);
        });
    }
}

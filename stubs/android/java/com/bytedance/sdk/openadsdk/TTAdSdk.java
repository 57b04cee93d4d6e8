// Stand-in for the Pangle (CSJ) ad SDK's com.bytedance.sdk.openadsdk.TTAdSdk: no ad network here;
// init records the app id and loads then give plain local ads (see TTAdNative).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {

    /** Told on the main thread whether the SDK started. */
    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    static volatile TTAdConfig config;
    private static final TTAdManager MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    /** Starts the SDK for the config's app id; ads load only after a successful start. */
    public static void init(Context context, TTAdConfig adConfig, InitCallback callback) {
        boolean ok = context != null && adConfig != null && adConfig.appId != null && !adConfig.appId.isEmpty();
        if (ok) {
            config = adConfig;
        }
        if (callback != null) {
            main().post(() -> {
                if (ok) {
                    callback.success();
                } else {
                    callback.fail(4000, "appId is empty");
                }
            });
        }
    }

    /** The SDK's callbacks arrive on the main thread. */
    static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    public static boolean isInitSuccess() {
        return config != null;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}

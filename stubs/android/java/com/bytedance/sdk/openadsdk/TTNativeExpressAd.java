// Stand-in for the Pangle (CSJ) ad SDK's com.bytedance.sdk.openadsdk.TTNativeExpressAd: an express
// (banner) ad whose rendering is a plain view (PlainAd) of the requested size.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public final class TTNativeExpressAd {

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    private final View view;
    private final float width;
    private final float height;
    private ExpressAdInteractionListener listener;
    private int slideIntervalTime;
    private boolean destroyed;

    TTNativeExpressAd(Context context, float width, float height) {
        this.width = width;
        this.height = height;
        view = PlainAd.view(context, "广告", null, null);
        float density = context.getResources().getDisplayMetrics().density;
        view.setMinimumWidth((int) (width * density));
        view.setMinimumHeight((int) (height * density));
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(v, 3);
            }
        });
    }

    /** The carousel interval; the stand-in serves one ad, so there is nothing to rotate. */
    public void setSlideIntervalTime(int ms) {
        slideIntervalTime = ms;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        TTAdSdk.main().post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            // Rendering always succeeds here, so onRenderFail is never called; the real SDK
            // renders the ad asynchronously and can report a failure.
            listener.onRenderSuccess(view, width, height);
            listener.onAdShow(view, 3);
        });
    }

    public View getExpressAdView() {
        return view;
    }

    public void destroy() {
        destroyed = true;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}

/*
 * Handles the result of a native express ad load for the painting screen. When ads arrive, it
 * swaps in the first one, attaches an ExpressAdInteraction and starts rendering. On an error, it
 * empties the ad container.
 */
package app.action;

import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.cn.talrolor.aipaint.activity.PaintingActivity;

import java.util.List;

public final class ExpressAdListener implements TTAdNative.NativeExpressAdListener {
    public final PaintingActivity activity;

    @Override
    public final void onError(int code, String message) {
        Log.e("ExpressView", "load error : " + code + ", " + message);
        this.activity.adContainer.removeAllViews();
    }

    @Override
    public final void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        // A null or empty list leaves the current ad and the container untouched.
        if (ads != null && ads.size() != 0) {
            // The previous ad is destroyed before its reference is overwritten, and only the first
            // of several returned ads is kept.
            if (this.activity.expressAd != null) {
                this.activity.expressAd.destroy();
            }

            this.activity.expressAd = ads.get(0);
            // The interval is given in milliseconds, so 30000 is 30 seconds.
            this.activity.expressAd.setSlideIntervalTime(30000);
            this.activity.expressAd.setExpressInteractionListener(new ExpressAdInteraction(this.activity));
            // startTime must be set before render() so that the interaction callbacks can log how
            // long rendering took.
            this.activity.startTime = System.currentTimeMillis();
            this.activity.expressAd.render();
        }
    }

    public ExpressAdListener(PaintingActivity activity) {
        this.activity = activity;
    }
}

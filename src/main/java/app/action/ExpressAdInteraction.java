/*
 * Reacts to the rendering of the express ad loaded for the painting screen. On success, the
 * rendered view replaces whatever the ad container held. Both render outcomes log the time elapsed
 * since rendering began, and clicks and shows are ignored.
 */
package app.action;

import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.cn.talrolor.aipaint.activity.PaintingActivity;

public final class ExpressAdInteraction implements TTNativeExpressAd.ExpressAdInteractionListener {
    public final PaintingActivity activity;

    public ExpressAdInteraction(PaintingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdClicked(View view, int type) {
    }

    @Override
    public final void onAdShow(View view, int type) {
    }

    @Override
    public final void onRenderFail(View view, String message, int code) {
        // The elapsed milliseconds are measured from startTime, which ExpressAdListener sets just
        // before calling render().
        Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - this.activity.startTime));
    }

    @Override
    public final void onRenderSuccess(View view, float width, float height) {
        Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - this.activity.startTime));
        // Clearing the container first means it holds at most the newest ad view.
        this.activity.adContainer.removeAllViews();
        this.activity.adContainer.addView(view);
    }
}

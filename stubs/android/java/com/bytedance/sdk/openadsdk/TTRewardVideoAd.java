// Stand-in for the Pangle (CSJ) ad SDK's com.bytedance.sdk.openadsdk.TTRewardVideoAd: the "video" is
// a plain view (PlainAd) laid over the activity; when it has played it reports the reward as
// earned and closes.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

public final class TTRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdClose();

        void onVideoComplete();

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);
    }

    /** How long the video plays. */
    public static final long PLAY_MS = 5000;

    private RewardAdInteractionListener listener;
    private boolean shown;

    TTRewardVideoAd() {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** An ad plays once; later calls do nothing. */
    public void showRewardVideoAd(Activity activity) {
        if (shown) {
            return;
        }
        shown = true;
        View view = PlainAd.view(activity, "广告 · 视频播放中", null, null);
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TTAdSdk.main().post(() -> {
            if (listener != null) {
                listener.onAdShow();
            }
        });
        TTAdSdk.main().postDelayed(() -> {
            ((ViewGroup) view.getParent()).removeView(view);
            if (listener != null) {
                listener.onVideoComplete();
                listener.onRewardArrived(true, 0, new Bundle());
                listener.onAdClose();
            }
        }, PLAY_MS);
    }
}

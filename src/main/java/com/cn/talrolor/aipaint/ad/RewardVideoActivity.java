package com.cn.talrolor.aipaint.ad;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

/**
 * Plays a rewarded video ad for the "watch an ad" task. The ad slot comes in the extra
 * "vertical_rit". The result is RESULT_OK once the reward has been earned; closing earlier, or a
 * failed load, leaves it cancelled.
 */
public class RewardVideoActivity extends Activity {

    public String codeId;
    public TTAdNative adNative;
    public TTRewardVideoAd rewardAd;
    public boolean rewarded;

    /**
     * Shows the video once it is cached, and reports a failed load before closing.
     */
    public final class RewardLoadListener implements TTAdNative.RewardVideoAdListener {
        @Override
        public void onError(int code, String message) {
            Log.e("RewardVideoActivity", "load error : " + code + ", " + message);
            Toast.makeText(RewardVideoActivity.this, message, Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            rewardAd = ad;
        }

        @Override
        public void onRewardVideoCached(TTRewardVideoAd ad) {
            rewardAd = ad;
            ad.setRewardAdInteractionListener(new RewardInteraction());
            ad.showRewardVideoAd(RewardVideoActivity.this);
        }
    }

    /**
     * A valid reward sets RESULT_OK; closing the ad closes the screen.
     */
    public final class RewardInteraction implements TTRewardVideoAd.RewardAdInteractionListener {
        @Override
        public void onAdShow() {
            Log.d("RewardVideoActivity", "onAdShow");
        }

        @Override
        public void onAdClose() {
            finish();
        }

        @Override
        public void onVideoComplete() {
            Log.d("RewardVideoActivity", "onVideoComplete");
        }

        @Override
        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
            if (isRewardValid) {
                rewarded = true;
                setResult(RESULT_OK);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        codeId = getIntent().getStringExtra("vertical_rit");
        adNative = TTAdSdk.getAdManager().createAdNative(this);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .build();
        adNative.loadRewardVideoAd(adSlot, new RewardLoadListener());
    }
}

/*
 * Checks that the reward video screen, once privacy is agreed and a slot id is passed, rewards the
 * viewer and finishes with RESULT_OK.
 */
package com.cn.talrolor.aipaint.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cn.talrolor.aipaint.App;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoActivityTest {
    @Test
    public void watchingTheVideoEarnsTheReward() {
        // Privacy is agreed before the activity is built, since the app calls this at that point
        // before showing ads.
        App.instance.onPrivacyAgreed();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RewardVideoActivity.class)
                .putExtra("vertical_rit", "REWARD_AD_SLOT_ID_PLACEHOLDER");
        RewardVideoActivity activity = Robolectric.buildActivity(RewardVideoActivity.class, intent).setup().get();

        // Ten seconds of main-looper time let the callbacks scheduled while the video plays run
        // through to the reward and the finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        assertTrue(activity.rewarded);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}

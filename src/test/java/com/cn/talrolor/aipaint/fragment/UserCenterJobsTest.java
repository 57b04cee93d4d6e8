/*
 * Drives the logged-in user centre tab end to end under Robolectric against TestServer. login
 * starts the server, records privacy consent, hands BaseActivity a code and settles.
 * openUserCenter then builds MainActivity, switches to tab 3 and returns that tab's fragment.
 * Tests tap views and call TestServer.settle after each step that sends a request, so the answers
 * are applied before they assert on views, on UserManager's user, on toasts or on started
 * activities. The static home controller and the login tokens are shared between tests, and logOut
 * clears the tokens after each one. row and button look tasks up by id, so only the ordering test
 * depends on list order.
 */
package com.cn.talrolor.aipaint.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cn.talrolor.aipaint.App;
import com.cn.talrolor.aipaint.R;
import com.cn.talrolor.aipaint.TestServer;
import com.cn.talrolor.aipaint.activity.BaseActivity;
import com.cn.talrolor.aipaint.activity.CreationSelectActivity;
import com.cn.talrolor.aipaint.activity.MainActivity;
import com.cn.talrolor.aipaint.activity.MessageListActivity;
import com.cn.talrolor.aipaint.activity.UserInfoActivity;
import com.cn.talrolor.aipaint.ad.RewardVideoActivity;
import com.cn.talrolor.aipaint.adapter.UserTaskAdapter;
import com.cn.talrolor.aipaint.bean.databean.UserTaskInfo;
import com.lxj.xpopup.impl.ConfirmPopupView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.image.ImageManager;
import app.image.ResponseCallback;
import app.image.UserManager;
import app.net.ApiRequest;
import app.prefs.AppPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Issue 11: the user centre tab, logged in, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterJobsTest {
    /** Logs in through the app's own path: the WeChat code handed to BaseActivity, sent on resume. */
    public static void login(String code) {
        TestServer.start();
        // The privacy-policy flag is stored as accepted before the App is told, so the steps that
        // wait for consent go ahead as after a real acceptance.
        AppPreferences.getInstance().preferences.edit().putBoolean("pref_app_privacy_policy", true).apply();
        App.instance.onPrivacyAgreed();
        // The code waits where BaseActivity picks it up; setup runs the activity through resume,
        // which is when it is sent.
        BaseActivity.pendingWxCode = code;
        Robolectric.buildActivity(BaseActivity.class).setup();
        // Lets the login request and its answer finish before the caller goes on, so the user and
        // tokens are set.
        TestServer.settle();
    }

    /** The home screen of the last openUserCenter, to play its return to the front. */
    public static ActivityController<MainActivity> home;

    /** Logs in, starts the home screen and opens the user centre tab. */
    public static UserCenterFragment openUserCenter(String code) {
        login(code);
        // Kept in the static field so a test can later pause and resume the home screen.
        home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        TestServer.settle();
        // Tab index 3 is the user centre; the settle after it lets the tab's own requests finish
        // before the fragment is returned.
        main.selectTab(3);
        TestServer.settle();
        return main.userCenterFragment;
    }

    /**
     * Clearing both tokens after each test means the next test's login starts from a logged-out
     * state.
     */
    @After
    public void logOut() {
        UserManager.getInstance().user.token = "";
        ApiRequest.authToken = "";
    }

    /**
     * Linear scan of f.tasks by id: gives the first matching index, or -1 when no task has that
     * id.
     */
    static int row(UserCenterFragment f, int taskId) {
        for (int i = 0; i < f.tasks.size(); i++) if (((UserTaskInfo) f.tasks.get(i)).id == taskId) return i;
        return -1;
    }

    /**
     * findViewHolderForAdapterPosition gives null for -1 or a row not laid out, so an absent id
     * ends in a NullPointerException rather than a failed assertion.
     */
    static TextView button(UserCenterFragment f, int taskId) {
        return ((UserTaskAdapter.UserTaskViewHolder) f.taskList.findViewHolderForAdapterPosition(row(f, taskId))).actionButton;
    }

    @Test
    public void pageShowsTheUserTheBadgeTheCalendarAndTheTasksAndPullReloads() {
        UserCenterFragment f = openUserCenter("u11-page");
        int me = UserManager.getInstance().user.userid;
        // The nickname is "画友" followed by the id the server gave this user.
        assertEquals("画友" + me, f.userInfoPanel.nicknameView.getText().toString());
        // A fresh user starts with 100 feathers, the base the point checks below add to.
        assertTrue(f.userInfoPanel.introView.getText().toString().contains("羽毛：100"));
        assertEquals("您已经连续签到 0 天", f.checkInLayout.streakText.getText().toString());
        // Index 6 is the last of the seven day labels, so today sits at the end of the calendar.
        assertEquals("今天", f.checkInLayout.checkInList.dayLabels[6]);
        assertEquals(8, f.tasks.size());
        // No message badge before anyone has written.
        assertFalse(f.userInfoPanel.badgeRight.showBadge);

        // Another user writes to this one; the pull to refresh shows the message badge.
        login("u11-page-friend");
        // The message is addressed by uid to the first user; the empty callback ignores the
        // answer.
        HashMap<String, String> msg = new HashMap<>();
        msg.put("uid", String.valueOf(me));
        msg.put("message", "你好");
        ImageManager.getInstance().requestApi("send_message_to_user", msg, new ResponseCallback() {
            @Override
            public void onSuccess(Object result, Object extra) {
            }
        });
        TestServer.settle();
        // Logging back in as the first user replaces the friend's tokens before the refresh.
        login("u11-page");
        f.refreshLayout.autoRefresh();
        // Idling the main looper for two seconds lets the refresh's posted and delayed work run
        // before the server answers are settled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestServer.settle();
        assertTrue(f.userInfoPanel.badgeRight.showBadge);
        // The badge is the chat button itself, which is why clicking it opens the message list.
        assertEquals(R.id.up_chat_btn, f.userInfoPanel.badgeRight.getId());
        f.userInfoPanel.badgeRight.performClick();
        assertEquals(MessageListActivity.class.getName(),
                shadowOf(f.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dailyCheckInAddsTheRewardAndTheStreak() {
        UserCenterFragment f = openUserCenter("u11-checkin");
        // A tap on the calendar row is the check-in.
        f.checkInLayout.checkInList.performClick();
        TestServer.settle();
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        assertEquals("您已经连续签到 1 天", f.checkInLayout.streakText.getText().toString());
        // 100 feathers plus the check-in reward of 5 gives 105.
        assertEquals(105, UserManager.getInstance().user.point);
    }

    @Test
    public void checkInIsSentOnceADay() {
        UserCenterFragment f = openUserCenter("u11-once");
        f.checkInLayout.checkInList.performClick();
        TestServer.settle();
        // Toasts are reset so any answer to the second tap would show up.
        ShadowToast.reset();
        f.checkInLayout.checkInList.performClick();
        TestServer.settle();
        // Same day by the server's date: no request, so no answer either.
        assertNull(ShadowToast.getLatestToast());
        // Still 105: the second tap paid nothing.
        assertEquals(105, UserManager.getInstance().user.point);
    }

    @Test
    public void claimingADoneTaskAddsItsPointsAndMovesItLast() {
        UserCenterFragment f = openUserCenter("u11-claim");
        f.checkInLayout.checkInList.performClick();
        TestServer.settle();
        // The check-in completes task 1, so its button offers the reward.
        assertEquals("领奖励", button(f, 1).getText().toString());
        button(f, 1).performClick();
        TestServer.settle();
        // 105 after the check-in plus the task's 5 gives 110.
        assertEquals(110, UserManager.getInstance().user.point);
        // Once claimed, the task moves to the last row.
        assertEquals(f.tasks.size() - 1, row(f, 1));
        assertEquals("已领取", button(f, 1).getText().toString());
    }

    @Test
    public void taskButtonsGoWhereTheTasksAre() {
        UserCenterFragment f = openUserCenter("u11-go");
        MainActivity main = (MainActivity) f.getActivity();
        button(f, 4).performClick();            // go_plaza
        TestServer.settle();
        assertEquals(main.plazaFragment, main.currentFragment);
        // Back on the user centre so the next button lookup finds the fragment's list laid out
        // again.
        main.selectTab(3);
        TestServer.settle();
        button(f, 2).performClick();            // go_painting
        TestServer.settle();
        assertEquals(main.paintingFragment, main.currentFragment);
        main.selectTab(3);
        TestServer.settle();
        button(f, 6).performClick();            // go_modify_user_info
        // No settle is needed here: startActivity is only recorded, and getNextStartedActivity
        // takes it off the queue, so each check sees only the newest intent.
        assertEquals(UserInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        button(f, 3).performClick();            // go_share
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(CreationSelectActivity.class.getName(), share.getComponent().getClassName());
        // Sharing goes through the creation picker, marked as coming from the plaza.
        assertEquals("plaza", share.getStringExtra("from"));
        button(f, 7).performClick();            // go_invite: first the explanation, then the share sheet
        TestServer.settle();
        // The first tap shows a confirm popup; after it is confirmed, the second tap opens the
        // share sheet.
        ConfirmPopupView prompt = popup(main, ConfirmPopupView.class);
        prompt.findViewById(R.id.tv_confirm).performClick();
        button(f, 7).performClick();
        TestServer.settle();
        assertEquals("选择分享方式", popup(main, com.lxj.xpopup.impl.BottomGridPopupView.class).title);
    }

    @Test
    public void watchingAnAdReportsTheViewAndPaysItsReward() {
        UserCenterFragment f = openUserCenter("u11-ad");
        MainActivity main = (MainActivity) f.getActivity();
        // Task 5 is the video task; its button starts the reward video screen.
        button(f, 5).performClick();
        Intent ad = shadowOf(main).getNextStartedActivity();
        assertEquals(RewardVideoActivity.class.getName(), ad.getComponent().getClassName());
        // The ad screen is built from the very intent the fragment sent, and ten idle seconds let
        // its timed steps run out.
        RewardVideoActivity video = Robolectric.buildActivity(RewardVideoActivity.class, ad).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The ad's result code goes back to the home screen as the answer to that intent.
        shadowOf(main).receiveResult(ad, shadowOf(video).getResultCode(), null);
        // Pausing and resuming home plays the return to the front, when the fragment acts on the
        // result.
        home.pause().resume();
        TestServer.settle();
        assertEquals("获得10羽毛奖励", ShadowToast.getTextOfLatestToast());
        // 100 feathers plus the 10 from the video gives 110.
        assertEquals(110, UserManager.getInstance().user.point);
        // The title counts the views: 1 of 3 after one video.
        assertEquals("观看视频(1/3)", ((UserTaskAdapter.UserTaskViewHolder) f.taskList.findViewHolderForAdapterPosition(row(f, 5))).titleView.getText().toString());
    }

    @Test
    public void tasksArePendingThenDoneThenClaimedAndTask13CountsFinishedDailies() throws Exception {
        UserCenterFragment f = openUserCenter("u11-order");
        // Tasks as (id, times, done, claimed, loops): 1 done and claimed, 2 pending at 0 of 3, 3
        // done unclaimed, 13 pending at 0 of 5, and 6 done unclaimed but one-off (loops 0).
        String json = "[" + task(1, 1, 1, 1, 1) + "," + task(2, 3, 0, 0, 1) + "," + task(3, 1, 1, 0, 1) + ","
                + task(13, 5, 0, 0, 1) + "," + task(6, 1, 1, 0, 0) + "]";
        UserCenterFragment.applyTaskList(f, json);
        List<Integer> ids = new ArrayList<>();
        for (Object t : f.tasks) ids.add(((UserTaskInfo) t).id);
        // Pending first (2, 13), then done but unclaimed (3, 6), then claimed (1), each group
        // keeping its input order.
        assertEquals(List.of(2, 13, 3, 6, 1), ids);
        // Dailies done: 1 and 3 (6 is one-off).
        assertEquals(2, ((UserTaskInfo) f.tasks.get(1)).completion_count);
    }

    /**
     * JSON for one task; only id, times, completion_count, claimed and loops vary, and every task
     * is worth 5 points with action go_plaza.
     */
    static String task(int id, int times, int done, int claimed, int loops) {
        return "{\"id\":" + id + ",\"title\":\"t\",\"times\":" + times + ",\"point\":5,\"loops\":" + loops
                + ",\"introduce\":\"\",\"button\":\"go\",\"action\":\"go_plaza\",\"cid\":0,\"completion_count\":" + done
                + ",\"claimed\":" + claimed + "}";
    }

    /**
     * Scans the activity's decor children from the last one added, so the newest matching popup
     * wins; gives null when none matches.
     */
    public static <T> T popup(Activity activity, Class<T> type) {
        android.view.ViewGroup decor = (android.view.ViewGroup) activity.getWindow().getDecorView();
        for (int i = decor.getChildCount() - 1; i >= 0; i--) {
            if (type.isInstance(decor.getChildAt(i))) return type.cast(decor.getChildAt(i));
        }
        return null;
    }
}

/*
 * Drives VipActivity and the points history under Robolectric against the test server. The tests
 * cover ordering a membership plan, the button and link labels as the VIP flag and chosen pack
 * change, and the history list on refresh, load more and return to the screen. Each test logs in a
 * user through UserCenterJobsTest, and the @After method logs out. reasons turns the history
 * records into their reason strings, in order, for comparison.
 */
package com.cn.talrolor.aipaint.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cn.talrolor.aipaint.TestServer;
import com.cn.talrolor.aipaint.fragment.UserCenterFragment;
import com.cn.talrolor.aipaint.fragment.UserCenterJobsTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.image.UserManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Issue 11: VIP and points (VipActivity) and the points history. */
@RunWith(RobolectricTestRunner.class)
public class VipPointsJobsTest {
    @After
    public void logOut() {
        new UserCenterJobsTest().logOut();
    }

    @Test
    public void choosingAPlanOrdersIt() {
        UserCenterFragment f = UserCenterJobsTest.openUserCenter("u11-vip");
        MainActivity main = (MainActivity) f.getActivity();
        f.userInfoPanel.settingsButton.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Passing true as the default means the check fails if the extra is missing, not only if
        // it is true.
        assertFalse(intent.getBooleanExtra("point", true));
        VipActivity vip = Robolectric.buildActivity(VipActivity.class, intent).setup().get();
        assertEquals("开通会员", vip.subscribeButton.getText().toString());
        // A new user's point balance is read from the tv_point label.
        assertEquals("100", ((TextView) vip.findViewById(com.cn.talrolor.aipaint.R.id.tv_point)).getText().toString());
        // Selecting the plan at adapter position 2 makes the order carry index 2 and that plan's
        // subject.
        vip.horizontalList.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The order count before the press is the index the new order will take in the server's
        // list.
        int before = TestServer.start().orders().size();
        vip.subscribeButton.performClick();
        // Settles up to 100 times, stopping once the activity finishes after the order is placed.
        for (int i = 0; i < 100 && !vip.isFinishing(); i++) {
            TestServer.settle();
        }
        Map<String, Object> order = TestServer.start().orders().get(before);
        assertEquals(2, order.get("index"));
        assertEquals(false, order.get("point"));
        assertEquals("90天会员", order.get("subject"));
    }

    @Test
    public void vipButtonLabelsFollowTheVipStateAndThePack() {
        UserCenterJobsTest.login("u11-vip-label");
        // The server replacement makes nobody VIP: the flag is set where the app reads it.
        UserManager.getInstance().user.vip = 1;
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        assertEquals("会员续费", vip.subscribeButton.getText().toString());
        // The link's text is checked after each tap: first the renewal label, then, once a points
        // pack has been picked, the recharge label.
        vip.historyLink.performClick();
        assertEquals("会员续费", vip.historyLink.getText().toString());
        // Gives the points grid time to lay out, since findViewHolderForAdapterPosition returns
        // null for rows not yet bound.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        vip.pointGrid.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("¥20 立即充值", vip.rechargeButton.getText().toString());
        vip.historyLink.performClick();
        assertEquals("积分充值", vip.historyLink.getText().toString());
    }

    /**
     * The records are held as Object, hence the cast; list order is kept so assertions check
     * newest-first ordering too.
     */
    static List<String> reasons(PointsHistoryActivity history) {
        List<String> list = new ArrayList<>();
        for (Object r : history.records) list.add(((PointsHistoryActivity.PointRecord) r).reason);
        return list;
    }

    @Test
    public void pointsHistoryListsThePointsAndPullReloads() {
        UserCenterFragment f = UserCenterJobsTest.openUserCenter("u11-history");
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        vip.findViewById(com.cn.talrolor.aipaint.R.id.tv_bills).performClick();
        PointsHistoryActivity history = Robolectric.buildActivity(PointsHistoryActivity.class,
                shadowOf(vip).getNextStartedActivity()).setup().get();
        TestServer.settle();
        // A fresh user's history holds only the registration gift.
        assertEquals(List.of("新用户注册赠送"), reasons(history));

        f.dailyCheckIn();
        TestServer.settle();
        // autoRefresh starts the pull animation, and the two idle seconds let it reach the reload
        // call before the server work is settled.
        history.refreshLayout.autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestServer.settle();
        assertEquals(List.of("签到奖励", "新用户注册赠送"), reasons(history));
        // Loading more when every record is already shown adds nothing, so the list stays at 2
        // without duplicates.
        history.onLoadMore(history.refreshLayout);
        TestServer.settle();
        assertEquals(2, history.records.size());
    }

    @Test
    public void pointsHistoryReturnedToShowsTheNewEntries() {
        UserCenterFragment f = UserCenterJobsTest.openUserCenter("u11-history-back");
        ActivityController<PointsHistoryActivity> screen = Robolectric.buildActivity(PointsHistoryActivity.class).setup();
        TestServer.settle();
        assertEquals(List.of("新用户注册赠送"), reasons(screen.get()));

        // The check-in happens while the history screen is stopped, and the new entry must appear
        // on return without a pull.
        screen.pause().stop();
        f.dailyCheckIn();
        TestServer.settle();
        screen.restart().start().resume();
        TestServer.settle();
        assertEquals(List.of("签到奖励", "新用户注册赠送"), reasons(screen.get()));
    }
}

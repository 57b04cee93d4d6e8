/*
 * Checks that pressing recharge in VipActivity creates an order on the stub server for the
 * logged-in user, leaves it unpaid and finishes the activity.
 */
package com.cn.talrolor.aipaint.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cn.talrolor.aipaint.R;
import com.cn.talrolor.aipaint.TestServer;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.image.UserManager;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VipOrderTest {
    @Test
    public void pointsOrderReachesPaymentAndStaysUnpaid() throws InterruptedException {
        StubServer server = TestServer.start();
        // Set before the activity is built, so the login it triggers uses this code.
        BaseActivity.pendingWxCode = "wx-order-test";
        VipActivity activity = Robolectric.buildActivity(VipActivity.class).setup().get();
        TestServer.settle();
        // Counting the orders first makes the new order's index known even when earlier tests left
        // orders on the same server.
        int orders = server.orders().size();

        activity.findViewById(R.id.btn_recharge).performClick();
        // Settles up to 100 times, stopping as soon as the activity finishes.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            TestServer.settle();
        }

        assertTrue(activity.isFinishing());
        Map<String, Object> order = server.orders().get(orders);
        assertEquals(UserManager.getInstance().getUserId(), order.get("uid"));
        assertEquals(false, order.get("paid"));
    }
}

/*
 * Robolectric tests that take the home activity through its start-up jobs against the test server:
 * the privacy dialog's two answers, login from a stored token, the version-check dialog and the
 * bottom tab bar. Each test builds a fresh activity with start(), which runs the full lifecycle
 * and then calls TestServer.settle() so server replies are handled before any assertion.
 * firstStart resets the shared preferences, the user singleton and the pending WeChat code before
 * every test. Popups are found by scanning the window's decor view with shown().
 */
package com.cn.talrolor.aipaint.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.cn.talrolor.aipaint.R;
import com.cn.talrolor.aipaint.TestServer;
import com.cn.talrolor.aipaint.ad.SplashAdActivity;
import com.cn.talrolor.aipaint.bean.databean.UserInfo;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.impl.WebViewConfirmPopupView;

import app.image.UserManager;
import app.prefs.AppPreferences;
import stubserver.StubServer;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The home screen's jobs from the start: privacy choice, token login, version check, tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityJobsTest {
    /**
     * The privacy answer, the token and the ignored version are all read from and written to this
     * one preferences object, the same one firstStart clears.
     */
    private static SharedPreferences prefs() {
        return AppPreferences.getInstance().preferences;
    }

    /**
     * Runs create, start and resume on a new activity, then settles the server so any request made
     * during start-up has had its reply delivered.
     */
    private static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.settle();
        return main;
    }

    /** The topmost shown popup of that type over the activity, or null. */
    private static <T extends View> T shown(Activity activity, Class<T> type) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Walks the decor's children from last to first, so the most recently added matching popup
        // wins; a matching popup that is attached but not shown is skipped.
        for (int i = decor.getChildCount() - 1; i >= 0; i--) {
            View child = decor.getChildAt(i);
            if (type.isInstance(child) && child.isShown()) return type.cast(child);
        }
        return null;
    }

    /**
     * An id missing from the view gives a NullPointerException on getText, and a view that is not
     * a TextView gives a ClassCastException.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Before
    public void firstStart() {
        TestServer.start();
        // With no privacy answer stored, a test that does not put one itself starts on the privacy
        // dialog.
        prefs().edit().clear().commit();
        // A new empty UserInfo drops any login left in memory by an earlier test.
        UserManager.getInstance().user = new UserInfo();
        // A code left here is taken up by the activity as a WeChat login when it starts or
        // resumes, as the token and tab tests show.
        BaseActivity.pendingWxCode = null;
    }

    @Test
    public void privacyDisagreeClosesAgreeStartsAdsAndSplashClosesIntoHome() {
        // Nothing stored yet, so the privacy popup is shown; disagreeing finishes the activity and
        // stores no agreement.
        MainActivity refused = start();
        shown(refused, WebViewConfirmPopupView.class).disagreeView.performClick();
        assertTrue(refused.isFinishing());
        assertFalse(prefs().getBoolean("pref_app_privacy_policy", false));

        // Preferences are still empty, so the dialog shows again; agreeing stores the flag,
        // initialises the ad SDK and starts the splash-ad activity.
        MainActivity main = start();
        shown(main, WebViewConfirmPopupView.class).agreeView.performClick();
        TestServer.settle();
        assertTrue(prefs().getBoolean("pref_app_privacy_policy", false));
        assertTrue(TTAdSdk.isInitSuccess());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashAdActivity.class.getName(), next.getComponent().getClassName());
        // The splash is built from the exact intent the home screen fired, so it gets the same
        // extras.
        SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class, next).setup().get();
        TestServer.settle();
        assertEquals(1, splash.adContainer.getChildCount());
        // Idling the main looper for the ad's countdown lets the splash finish itself, and by then
        // the home screen has hidden its own splash view.
        ShadowLooper.idleMainLooper(CSJSplashAd.COUNTDOWN_MS, TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
        assertEquals(View.GONE, main.splashView.getVisibility());
    }

    @Test
    public void storedTokenLogsInAndRejectedTokenIsCleared() {
        // Agreeing in advance skips the privacy dialog, so start-up goes straight to login.
        prefs().edit().putBoolean("pref_app_privacy_policy", true).commit();
        // With a pending code, the first start logs in and stores a non-empty token under
        // conf_user_token.
        BaseActivity.pendingWxCode = "issue7-token";
        start();
        String token = prefs().getString("conf_user_token", "");
        assertFalse(token.isEmpty());

        // Only the in-memory user is cleared, so the second start must log in from the stored
        // token alone and end with that same token.
        UserManager.getInstance().user = new UserInfo();
        start();
        assertTrue(UserManager.getInstance().isLoggedIn());
        assertEquals(token, UserManager.getInstance().user.token);

        UserManager.getInstance().user = new UserInfo();
        // A token the server rejects is replaced by the empty string, not removed, and the user is
        // told by toast.
        prefs().edit().putString("conf_user_token", "rejected").commit();
        start();
        assertFalse(UserManager.getInstance().isLoggedIn());
        assertEquals("", prefs().getString("conf_user_token", null));
        assertEquals("本地 token 失效，请重新登录！", ShadowToast.getTextOfLatestToast());

        // offline, the stored token stays for the next start
        prefs().edit().putString("conf_user_token", token).commit();
        // Points the app at an address where no server is expected, so the login fails on the
        // network rather than being rejected; the finally calls TestServer.start() again whether
        // or not start() throws.
        System.setProperty("aipaint.server", "http://127.0.0.1:1");
        try {
            start();
        } finally {
            TestServer.start();
        }
        // A failed request is not a rejection, so the stored token must survive.
        assertEquals(token, prefs().getString("conf_user_token", null));
    }

    @Test
    public void newerVersionOffersIgnoreOrUpdateAndBelowMinimumUpdateOrQuit() {
        prefs().edit().putBoolean("pref_app_privacy_policy", true).commit();
        // setAppVersion takes the latest version, then the minimum; the finally restores 2.2.0 and
        // 2.0.0 for the tests after this one.
        StubServer server = TestServer.start();
        try {
            server.setAppVersion("2.3.0", "2.0.0");
            MainActivity main = start();
            // Latest 2.3.0 with minimum 2.0.0 is an optional update, so cancel reads 忽略此版本 and
            // stores 2.3.0 as ignored.
            ConfirmPopupView dialog = shown(main, ConfirmPopupView.class);
            assertEquals("发现新版本", text(dialog, R.id.tv_title));
            assertEquals("忽略此版本", text(dialog, R.id.tv_cancel));
            dialog.findViewById(R.id.tv_cancel).performClick();
            assertEquals("2.3.0", prefs().getString("pref_ignore_version", null));
            // The ignored 2.3.0 shows no dialog on the next start, but 2.10.0 shows one again:
            // versions compare part by part as numbers (10 > 3), whereas as text "2.10.0" would
            // sort below "2.3.0".
            assertNull(shown(start(), ConfirmPopupView.class));
            server.setAppVersion("2.10.0", "2.0.0");
            assertNotNull(shown(start(), ConfirmPopupView.class));

            // A minimum of 2.3.0 forces the update: cancel reads 取消 and quits the app, and confirm
            // opens the download page and also finishes the activity.
            server.setAppVersion("2.4.0", "2.3.0");
            MainActivity old = start();
            assertEquals("取消", text(shown(old, ConfirmPopupView.class), R.id.tv_cancel));
            shown(old, ConfirmPopupView.class).findViewById(R.id.tv_confirm).performClick();
            Intent update = shadowOf(old).getNextStartedActivity();
            assertEquals("https://www.drawapp.example/download", update.getDataString());
            assertTrue(old.isFinishing());
            MainActivity quit = start();
            shown(quit, ConfirmPopupView.class).findViewById(R.id.tv_cancel).performClick();
            assertTrue(quit.isFinishing());
        } finally {
            server.setAppVersion("2.2.0", "2.0.0");
        }
    }

    @Test
    public void tabsSwitchAndLoggedOutUserIsAskedToLogInThroughWeChat() {
        prefs().edit().putBoolean("pref_app_privacy_policy", true).commit();
        // The controller is kept so the same activity can be paused and resumed later in the test.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestServer.settle();
        MainActivity main = controller.get();
        // Tab 1 is painting, which opens for a logged-out user.
        main.navBar.getChildAt(1).performClick();
        TestServer.settle();
        assertSame(main.paintingFragment, main.currentFragment);
        assertTrue(main.paintingFragment.isVisible());
        assertEquals("绘画", main.titleView.getTitle());

        // Tab 2 needs a login, so the selection stays on tab 1 and a login prompt appears instead.
        main.navBar.getChildAt(2).performClick();
        TestServer.settle();
        assertSame(main.paintingFragment, main.currentFragment);
        assertEquals(1, main.navBar.getSelectedIndex());
        assertEquals("绘画", main.titleView.getTitle());
        ConfirmPopupView prompt = shown(main, ConfirmPopupView.class);
        assertEquals(main.getString(R.string.message_default_prompt), text(prompt, R.id.tv_content));
        // Confirming the prompt shows the loading popup, which stays up until a login code
        // arrives.
        prompt.findViewById(R.id.tv_confirm).performClick();
        assertTrue(main.loadingPopup.isShow());

        // WeChat (absent here) hands the app its code; back on the home screen the login completes.
        BaseActivity.pendingWxCode = "issue7-gate";
        // Pausing and resuming makes the activity take up the pending code, finish the login and
        // hide the loading popup, after which tab 2 opens the creations page.
        controller.pause().resume();
        TestServer.settle();
        assertFalse(main.loadingPopup.isShow());
        main.navBar.getChildAt(2).performClick();
        TestServer.settle();
        assertSame(main.creationsFragment, main.currentFragment);
        assertEquals(main.getString(R.string.app_title_creations), main.titleView.getTitle());
    }
}

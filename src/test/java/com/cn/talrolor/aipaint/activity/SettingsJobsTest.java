/*
 * Robolectric tests of the settings screen and the pages it opens: cache size and clearing, the
 * update check, help and about pages, feedback, admin tools and log out. Most tests log in through
 * UserCenterJobsTest.login with a code of their own and then build the settings activity. The
 * @After logs out again, so the next test starts signed out. started() clicks a view by id and
 * returns the intent it launched, which the test then hands to Robolectric to build the next
 * screen.
 */
package com.cn.talrolor.aipaint.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.cn.talrolor.aipaint.R;
import com.cn.talrolor.aipaint.TestServer;
import com.cn.talrolor.aipaint.fragment.UserCenterFragment;
import com.cn.talrolor.aipaint.fragment.UserCenterJobsTest;
import com.lxj.xpopup.impl.ConfirmPopupView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import app.action.UpdateCheckCallback;
import app.image.UserManager;
import app.net.ApiRequest;
import app.prefs.AppPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issue 11: settings (SettingsActivity) with feedback, help, about, admin tools and log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    @After
    public void logOut() {
        new UserCenterJobsTest().logOut();
    }

    static SettingsActivity settings(String code) {
        UserCenterJobsTest.login(code);
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    static Intent started(android.app.Activity from, int id) {
        from.findViewById(id).performClick();
        // Returns null if the click started nothing; getNextStartedActivity also removes the
        // intent it returns, so a second call gets the one after it.
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void cacheSizeIsShownAndCleared() throws Exception {
        // 1536 bytes are written to the app's cache dir before settings opens: 1536 / 1024 = 1.5,
        // shown as "1.5 KB", and clearing brings it to "0 B".
        try (FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getCacheDir(), "x.bin"))) {
            out.write(new byte[1536]);
        }
        SettingsActivity s = settings("u11-cache");
        assertEquals("1.5 KB", s.cacheItem.summary);
        s.cacheItem.performClick();
        assertEquals("0 B", s.cacheItem.summary);
    }

    @Test
    public void updateCheckSaysTheAppIsCurrent() {
        SettingsActivity s = settings("u11-update");
        s.checkUpdateItem.performClick();
        TestServer.settle();
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        // a reply without the version keys is a failed check
        new UpdateCheckCallback(s).onSuccess("{}", null);
        assertEquals("系统错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOlderInstalledVersionIsOfferedTheUpdateLink() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Setting the installed versionName to 2.1.9, below the server's latest 2.2.0, makes the
        // check find an update, and the summary then shows 2.2.0.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).versionName = "2.1.9";
        SettingsActivity s = settings("u11-older");
        s.checkUpdateItem.performClick();
        TestServer.settle();
        assertEquals("2.2.0", s.checkUpdateItem.summary);
        UserCenterJobsTest.popup(s, ConfirmPopupView.class).findViewById(R.id.tv_confirm).performClick();
        Intent view = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.drawapp.example/download", view.getDataString());
    }

    @Test
    public void logOutClearsTheTokenAndClosesTheApp() {
        UserCenterFragment f = UserCenterJobsTest.openUserCenter("u11-logout");
        MainActivity main = (MainActivity) f.getActivity();
        // The left badge of the user panel opens settings; the same intent is later passed back as
        // the request when the result is delivered.
        f.userInfoPanel.badgeLeft.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // Log out sets both the stored token and ApiRequest.authToken to empty strings, not null,
        // and finishes settings.
        s.findViewById(R.id.btLogout).performClick();
        assertEquals("", AppPreferences.getInstance().preferences.getString("conf_user_token", null));
        assertEquals("", ApiRequest.authToken);
        assertTrue(!UserManager.getInstance().isLoggedIn() && s.isFinishing());
        // Delivering settings' result code to the home screen and idling the looper makes the home
        // screen finish too.
        shadowOf(main).receiveResult(intent, shadowOf(s).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void helpAndAboutOpenTheirPages() {
        SettingsActivity s = settings("u11-help");
        // The help page's title and URL come from the intent that settings built.
        CustomWebViewActivity help = Robolectric.buildActivity(CustomWebViewActivity.class, started(s, R.id.useHelp)).setup().get();
        assertEquals("使用帮助", help.titleBar.getTitle());
        assertEquals("https://app-site.example/index.php?a=lists&catid=38", shadowOf(help.webView).getLastLoadedUrl());
        CustomWebViewActivity about = Robolectric.buildActivity(CustomWebViewActivity.class, started(s, R.id.about)).setup().get();
        assertEquals("隐私政策", about.titleBar.getTitle());
    }

    @Test
    public void feedbackNeedsBothFieldsAndIsRecorded() {
        SettingsActivity s = settings("u11-feedback");
        SuggestActivity a = Robolectric.buildActivity(SuggestActivity.class, started(s, R.id.feedback)).setup().get();
        a.findViewById(R.id.BtnSendSuggest).performClick();
        assertEquals("请输入联系方式，方便我们后续联系到您！", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.tel_et)).setText("13800000000");
        a.findViewById(R.id.BtnSendSuggest).performClick();
        assertEquals("请输入投诉或建议的内容！", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.content_et)).setText("希望多一些模型");
        a.findViewById(R.id.BtnSendSuggest).performClick();
        TestServer.settle();
        assertEquals("感谢您的反馈，我们会尽快处理！", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // The last entry in the server's suggestions holds the content and the uid of the
        // logged-in user.
        Map<String, Object> last = TestServer.start().suggestions().get(TestServer.start().suggestions().size() - 1);
        assertEquals("希望多一些模型", last.get("content"));
        assertEquals(UserManager.getInstance().getUserId(), last.get("uid"));
    }

    @Test
    public void anAdminSeesTheAdminTools() {
        UserCenterJobsTest.login("u11-admin");
        // The server replacement marks nobody admin: the flag is set where the app reads it.
        UserManager.getInstance().user.admin = 1;
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(View.VISIBLE, s.findViewById(R.id.adminTitle).getVisibility());
        AdminActivity admin = Robolectric.buildActivity(AdminActivity.class, started(s, R.id.admin_xx)).setup().get();
        assertEquals("管理员工具", admin.titleBar.getTitle());
    }
}

/*
 * Robolectric tests of the topic page and another user's home page, both of which list shared
 * images in pages of twenty, open them in a viewer and hand actions on to other screens. Authors
 * and their shares are made through the plaza test helpers and the raw API. A separate viewer
 * account then logs in with home() before the page opens. open() builds either activity from one
 * extra, and the viewer is driven through tap(), started() and shown() from PlazaJobsTest.
 */
package com.cn.talrolor.aipaint.activity;

import static com.cn.talrolor.aipaint.fragment.PlazaJobsTest.api;
import static com.cn.talrolor.aipaint.fragment.PlazaJobsTest.author;
import static com.cn.talrolor.aipaint.fragment.PlazaJobsTest.home;
import static com.cn.talrolor.aipaint.fragment.PlazaJobsTest.me;
import static com.cn.talrolor.aipaint.fragment.PlazaJobsTest.page;
import static com.cn.talrolor.aipaint.fragment.PlazaJobsTest.share;
import static com.cn.talrolor.aipaint.fragment.PlazaJobsTest.shown;
import static com.cn.talrolor.aipaint.fragment.PlazaJobsTest.started;
import static com.cn.talrolor.aipaint.fragment.PlazaJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.cn.talrolor.aipaint.R;
import com.cn.talrolor.aipaint.TestServer;
import com.cn.talrolor.aipaint.bean.databean.ImageItem;
import com.cn.talrolor.aipaint.views.ImageViewerItem;
import com.lxj.xpopup.impl.BottomGridPopupView;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import app.prefs.AppPreferences;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TopicUserHomeJobsTest {
    /**
     * Only Integer and String values are handled; any other type fails the String cast with a
     * ClassCastException.
     */
    static <T extends Activity> T open(Class<T> c, String key, Object value) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        if (value instanceof Integer) i.putExtra(key, (Integer) value);
        else i.putExtra(key, (String) value);
        T a = Robolectric.buildActivity(c, i).setup().get();
        TestServer.settle();
        return a;
    }

    /** Taps the viewer's draw-same button (first use already agreed); MainActivity opens with the image's settings. */
    static void drawSame(Activity a, ImageViewerItem page, String prompt) throws Exception {
        // Storing the agreement skips the first-use notice, so one tap starts MainActivity, whose
        // prompt extra is a JSON object with a prompt field.
        AppPreferences.getInstance().preferences.edit().putBoolean("pref_draw_same", true).apply();
        tap(page, R.id.viewer_same_style);
        assertEquals(prompt, new JSONObject(started(a, MainActivity.class).getStringExtra("prompt")).getString("prompt"));
    }

    @Test
    public void topicPageLoadsByTabRefreshesAndPages() throws Exception {
        String a = author("p10-topic-author");
        // 21 shares make one full page of 20 and a second page holding 1.
        for (int i = 0; i < 21; i++) share(a, 0, 0, "森林");
        home("p10-topic-viewer");
        TopicViewActivity t = open(TopicViewActivity.class, "topic", "#森林");
        assertEquals("森林", t.topicTitleView.getText().toString());
        // All 21 images come from one author, so the count line ends with 1人参与.
        assertTrue(t.topicCountView.getText().toString().endsWith("次浏览  1人参与"));
        assertEquals(20, t.imageItems.size());
        // onNearEnd loads the next page, which adds the 21st image.
        t.imageItemListener.onNearEnd();
        TestServer.settle();
        assertEquals(21, t.imageItems.size());

        // Refresh goes back to page one, giving 20 items, not 21; the looper is idled before and
        // after the settle so the refresh can both send its request and finish, returning the
        // state to None.
        t.refreshLayout.autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestServer.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(RefreshState.None, t.refreshLayout.getState());
        assertEquals(20, t.imageItems.size());
        // Switching to tab 1 loads a list again, which also holds 20 items.
        t.onTabItemClicked(1);
        TestServer.settle();
        assertEquals(20, t.imageItems.size());
    }

    @Test
    public void anEmptyNextTopicPageKeepsTheListShown() throws Exception {
        String a = author("p10-topic-gone-author");
        // 22 shares: after the two deletes below, 20 remain and all fit on page one.
        for (int i = 0; i < 22; i++) share(a, 0, 0, "松林");
        home("p10-topic-gone-viewer");
        TopicViewActivity t = open(TopicViewActivity.class, "topic", "松林");
        // The images page finishing its load in the WebView is signalled by calling the client's
        // onPageFinished directly.
        shadowOf(t.imageList).getWebViewClient().onPageFinished(t.imageList, "file:///android_asset/html/images.html");
        assertEquals(20, t.imageItems.size());
        // two shown images are deleted by their author, so the next page comes back empty
        for (int i = 0; i < 2; i++) api(a, "delete_shared_creation", null, "id", "" + t.imageItems.get(i).id);
        String shown = shadowOf(t.imageList).getLastLoadedUrl();
        t.onLoadMore(t.refreshLayout);
        TestServer.settle();
        assertEquals(20, t.imageItems.size());
        // The empty second page must neither clear the 20 items nor reload the WebView, so the
        // last loaded URL stays the same.
        assertEquals(shown, shadowOf(t.imageList).getLastLoadedUrl());
    }

    @Test
    public void topicViewerButtonsReachTheirActions() throws Exception {
        share(author("p10-tv-author"), 0, 0, "湖泊");
        home("p10-tv-viewer");
        TopicViewActivity t = open(TopicViewActivity.class, "topic", "湖泊");
        ImageItem item = t.imageItems.get(0);
        // Opening item 0 with an empty string shows the viewer; page() is called again after the
        // toggles to get the page as it is now shown.
        t.onItemClicked(0, "");
        TestServer.settle();
        ImageViewerItem page = page(t.imageViewer, 0);
        tap(page, R.id.viewer_up);
        tap(page, R.id.viewer_favorite);
        tap(page, R.id.viewer_follow);
        // The up, favourite and follow taps change the ImageItem held in the list.
        assertTrue(item.isUp && item.isFav && item.isFollow);
        page = page(t.imageViewer, 0);
        tap(page, R.id.viewer_share);
        assertEquals("选择分享方式", shown(t, BottomGridPopupView.class).title);
        shown(t, BottomGridPopupView.class).dismiss();
        tap(page, R.id.viewer_more);
        assertEquals("更多操作", shown(t, BottomGridPopupView.class).title);
        tap(page, R.id.viewer_followed);
        // The followed button opens the author's home with the uid under userid, and a tag opens
        // its topic with a # prefix.
        assertEquals(item.uid, started(t, UserHomeActivity.class).getIntExtra("userid", 0));
        page.tagsLayout.getChildAt(0).performClick();
        assertEquals("#湖泊", started(t, TopicViewActivity.class).getStringExtra("topic"));
        // The expected prompt is cat followed by the topic word, the prompt the shared image
        // carries.
        drawSame(t, page, "cat 湖泊");
    }

    @Test
    public void userHomeShowsTheUserTogglesFollowAndOpensChat() throws Exception {
        String a = author("p10-home-author");
        share(a, 0, 0, "山");
        JSONObject owner = me(a);
        // The author sets an age through the API, so the intro shows the author's age group.
        api(a, "modify_user_info", null, "age", "3");
        home("p10-home-viewer");
        UserHomeActivity h = open(UserHomeActivity.class, "userid", owner.getInt("userid"));
        assertEquals(owner.getString("nickname") + "的主页", h.titleBar.getTitle());
        // The age group is the author's, not the viewer's (who keeps it private).
        assertTrue(h.userInfoPanel.introView.getText().toString().startsWith("00后AI绘画学徒"));
        assertEquals(1, h.imageItems.size());

        h.userInfoPanel.followButton.performClick();
        TestServer.settle();
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals("取消关注", h.userInfoPanel.followText.getText().toString());
        // The result intent carries followed as true after following and false after unfollowing,
        // for the screen that opened this one.
        assertTrue(shadowOf(h).getResultIntent().getBooleanExtra("followed", false));
        h.userInfoPanel.followButton.performClick();
        TestServer.settle();
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(h).getResultIntent().getBooleanExtra("followed", true));
        // Tab 1 lists no images for this author.
        h.onTabItemClicked(1);
        TestServer.settle();
        assertEquals(0, h.imageItems.size());

        // The chat button is shown on another user's home and opens the chat with the owner's uid
        // and nickname.
        assertTrue(h.userInfoPanel.findViewById(R.id.up_chat_btn).isShown());
        h.userInfoPanel.findViewById(R.id.up_chat_btn).performClick();
        Intent chat = started(h, MessageActivity.class);
        assertEquals(owner.getInt("userid"), chat.getIntExtra("uid", 0));
        assertEquals(owner.getString("nickname"), chat.getStringExtra("nickname"));
    }

    @Test
    public void anEmptyNextUserHomePageKeepsTheListShown() throws Exception {
        String a = author("p10-home-gone-author");
        for (int i = 0; i < 22; i++) share(a, 0, 0, "崖");
        home("p10-home-gone-viewer");
        UserHomeActivity h = open(UserHomeActivity.class, "userid", me(a).getInt("userid"));
        // As on the topic page, the images page's load is signalled by calling onPageFinished by
        // hand.
        shadowOf(h.imageList).getWebViewClient().onPageFinished(h.imageList, "file:///android_asset/html/images.html");
        assertEquals(20, h.imageItems.size());
        for (int i = 0; i < 2; i++) api(a, "delete_shared_creation", null, "id", "" + h.imageItems.get(i).id);
        String shown = shadowOf(h.imageList).getLastLoadedUrl();
        h.onLoadMore(h.refreshLayout);
        TestServer.settle();
        // With 22 - 2 = 20 images left, the next page is empty and the WebView is not reloaded.
        assertEquals(shown, shadowOf(h.imageList).getLastLoadedUrl());
    }

    @Test
    public void userHomeViewerIsReadOnly() throws Exception {
        String a = author("p10-hv-author");
        share(a, 0, 0, "河");
        home("p10-hv-viewer");
        UserHomeActivity h = open(UserHomeActivity.class, "userid", me(a).getInt("userid"));
        h.onItemClicked(0, "");
        TestServer.settle();
        ImageViewerItem page = page(h.imageViewer, 0);
        // On a user's home the viewer hides the follow and followed-author buttons, while up,
        // favourite, share, more and draw-same still work.
        assertEquals(View.GONE, page.followView.getVisibility());
        assertEquals(View.GONE, page.followedView.getVisibility());
        tap(page, R.id.viewer_up);
        tap(page, R.id.viewer_favorite);
        assertTrue(h.imageItems.get(0).isUp && h.imageItems.get(0).isFav);
        tap(page, R.id.viewer_share);
        assertEquals("选择分享方式", shown(h, BottomGridPopupView.class).title);
        shown(h, BottomGridPopupView.class).dismiss();
        tap(page, R.id.viewer_more);
        assertEquals("更多操作", shown(h, BottomGridPopupView.class).title);
        drawSame(h, page, "cat 河");
    }
}

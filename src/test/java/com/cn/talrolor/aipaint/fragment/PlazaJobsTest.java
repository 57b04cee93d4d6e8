/*
 * Robolectric tests for the plaza feed on MainActivity, run against TestServer. Static helpers
 * first seed data as a separate author through the server's HTTP API: they log in by code and
 * share small images with chosen download and draw-same options. They then open the home screen as
 * a viewer, logged in or not, and drive PlazaFragment, its image viewer and its bottom sheets.
 * Other helpers find the topmost shown popup, drain recorded activity starts down to a wanted
 * class, wait for toasts raised by background work, and read a user's points back from the server
 * to check charges.
 */
package com.cn.talrolor.aipaint.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cn.talrolor.aipaint.App;
import com.cn.talrolor.aipaint.R;
import com.cn.talrolor.aipaint.TestServer;
import com.cn.talrolor.aipaint.activity.BaseActivity;
import com.cn.talrolor.aipaint.activity.CreationSelectActivity;
import com.cn.talrolor.aipaint.activity.CustomWebViewActivity;
import com.cn.talrolor.aipaint.activity.MainActivity;
import com.cn.talrolor.aipaint.activity.TopicViewActivity;
import com.cn.talrolor.aipaint.activity.UserHomeActivity;
import com.cn.talrolor.aipaint.bean.databean.ImageItem;
import com.cn.talrolor.aipaint.views.ImageViewer;
import com.cn.talrolor.aipaint.views.ImageViewerItem;
import com.lxj.xpopup.impl.BottomGridPopupView;
import com.lxj.xpopup.impl.BottomListPopupView;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import app.image.UserManager;
import app.net.ApiRequest;
import app.prefs.AppPreferences;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlazaJobsTest {
    // ---- set-up through the server's own HTTP API (another user shares to the plaza)

    /** POSTs to /api/name (a form, or multipart when a file is given) and returns "response" as text. */
    public static String api(String token, String name, String png, String... kv) throws Exception {
        // TestServer.start() hands back the running server, whose base URL gives the endpoint.
        HttpURLConnection c = (HttpURLConnection) new URL(TestServer.start().url() + "/api/" + name).openConnection();
        c.setDoOutput(true);
        // The token header is sent only when a token is given. Login calls pass null.
        if (token != null) c.setRequestProperty("X-Authorization", token);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        String b = "----plaza";
        c.setRequestProperty("Content-Type", png == null ? "application/x-www-form-urlencoded" : "multipart/form-data; boundary=" + b);
        for (int i = 0; i < kv.length; i += 2) {
            // `kv` holds names and values alternately; an odd length throws
            // ArrayIndexOutOfBoundsException. Form values are URL-encoded, and a trailing "&" is
            // left after the last pair.
            if (png == null) body.write((kv[i] + "=" + java.net.URLEncoder.encode(kv[i + 1], "UTF-8") + "&").getBytes());
            else body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + kv[i] + "\"\r\n\r\n" + kv[i + 1] + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        // The file part, named "file", comes after the fields and ends with the closing boundary.
        // Its bytes are the decoded Base64 argument.
        if (png != null) {
            body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.png\"\r\n\r\n").getBytes());
            body.write(android.util.Base64.decode(png, 0));
            body.write(("\r\n--" + b + "--\r\n").getBytes());
        }
        try (OutputStream out = c.getOutputStream()) {
            body.writeTo(out);
        }
        JSONObject reply = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        // Any status other than 1 fails the test, with the server's "info" text as the message.
        assertEquals(reply.optString("info"), 1, reply.getInt("status"));
        // The response is returned as text whether it is an object or a string. Callers parse it
        // as they need.
        return String.valueOf(reply.get("response"));
    }

    /**
     * Base64 image that share() uploads as the shared file.
     */
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";

    /** Logs an author in by a WeChat code and returns the token. */
    public static String author(String code) throws Exception {
        return new JSONObject(api(null, "wx_gen_token_and_login", null, "code", code)).getString("token");
    }

    /** The author shares one image to the plaza under a topic, with its download and draw-same options. */
    public static void share(String token, int down, int info, String topic) throws Exception {
        // A group id is requested first and then passed to the share call. The info JSON carries
        // the prompt "cat " plus the topic, which the draw-same test later expects in the prompt
        // box.
        String group = api(token, "share_page_generate_group_id", null);
        api(token, "share_page_start_share", PNG, "groupid", group, "down_option", "" + down, "info_option", "" + info,
                "tags", topic, "title", "t" + topic, "width", "64", "height", "64", "iid", "1", "seed", "7",
                "info", "{\"prompt\":\"cat " + topic + "\",\"seed\":\"7\",\"width\":64,\"height\":64}");
    }

    /** The home screen, logged in through the WeChat code the app hands to BaseActivity (or logged out). */
    public static MainActivity home(String code) {
        TestServer.start();
        // The stored token is emptied and UserManager.instance dropped, so a user from an earlier
        // test is not reused. A null code leaves the viewer logged out.
        AppPreferences.getInstance().preferences.edit().putBoolean("pref_app_privacy_policy", true)
                .putString("conf_user_token", "").apply();
        App.instance.onPrivacyAgreed();
        UserManager.instance = null;
        ApiRequest.authToken = "";
        BaseActivity.pendingWxCode = code;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.settle();
        return main;
    }

    /** The viewer's page of item i, laid out. */
    public static ImageViewerItem page(ImageViewer viewer, int i) {
        // The viewer is measured and laid out at 480x800 so the pager's RecyclerView creates its
        // view holders. Without a layout, the holder lookup gives null and the assertion fails.
        viewer.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        viewer.layout(0, 0, 480, 800);
        RecyclerView.ViewHolder h = ((RecyclerView) viewer.viewPager.getChildAt(0)).findViewHolderForAdapterPosition(i);
        assertNotNull(h);
        return (ImageViewerItem) h.itemView;
    }

    /** The popup of that class shown over the screen, or null. */
    public static <T extends View> T shown(Activity a, Class<T> c) {
        ViewGroup d = (ViewGroup) a.getWindow().getDecorView();
        for (int i = d.getChildCount() - 1; i >= 0; i--)
            if (c.isInstance(d.getChildAt(i)) && d.getChildAt(i).isShown()) return c.cast(d.getChildAt(i));
        return null;
    }

    /** The next activity started from a, skipping others (the splash), or null. */
    public static Intent started(Activity a, Class<?> c) {
        // Starts of other classes are consumed and lost on the way to the match. Returns null once
        // none are left.
        for (Intent i = shadowOf(a).getNextStartedActivity(); i != null; i = shadowOf(a).getNextStartedActivity())
            if (i.getComponent() != null && c.getName().equals(i.getComponent().getClassName())) return i;
        return null;
    }

    /**
     * Asserts the top confirm popup's text, presses confirm and settles the resulting requests.
     */
    public static void confirm(Activity a, String content) {
        ConfirmPopupView p = shown(a, ConfirmPopupView.class);
        assertEquals(content, p.content.toString());
        p.findViewById(R.id.tv_confirm).performClick();
        TestServer.settle();
    }

    public static void tap(ImageViewerItem page, int id) {
        page.findViewById(id).performClick();
        TestServer.settle();
    }

    @Test
    public void feedShowsFocusTabsAndPagesOnRefreshAndLoadMore() throws Exception {
        String a = author("p10-feed");
        // 21 shares make sure the feed holds more than one page of 20.
        for (int i = 0; i < 21; i++) share(a, 0, 0, "风景");
        PlazaFragment f = home("p10-feed-viewer").plazaFragment;
        int total = f.pageInfo.imagesSize;
        assertTrue(total >= 21);
        assertEquals(20, f.pageInfo.imagesList.size());
        assertEquals("最新@#@热门@#@收藏最多@#@我收藏的@#@我关注的", f.pageInfo.typeList);
        assertTrue(f.pageInfo.focusList.get(0).contains("@#@"));
        // Reporting the page as loaded by hand lets the fragment push list data into the WebView.
        shadowOf(f.imageList).getWebViewClient().onPageFinished(f.imageList, "file:///android_asset/html/images.html");

        // After a refresh the first page is reloaded, still 20 items, and the refresh layout
        // returns to idle.
        f.refreshLayout.autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestServer.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(20, f.pageInfo.imagesList.size());
        assertEquals(RefreshState.None, f.refreshLayout.getState());
        // The viewer near its end asks for the next page.
        f.itemListener.onNearEnd();
        TestServer.settle();
        assertEquals(Math.min(total, 40), f.pageInfo.imagesList.size());
    }

    @Test
    public void anImageWithoutTagsIsRead() throws Exception {
        JSONObject json = new JSONObject("{id:1,uid:1,iid:1,width:64,height:64,count:1,groupid:1,createtime:0,view:0,up:0,"
                + "favorite:0,down_option:0,info_option:0,status:1,title:t,path:a.png,seed:'7',tags:''}");
        // An empty tags field is read as an empty string, not as a failure.
        assertEquals("", new ImageItem(json, false).tags);
    }

    @Test
    public void viewerButtonsReachTheirActions() throws Exception {
        String a = author("p10-viewer-author");
        share(a, 0, 0, "小猫");
        MainActivity main = home("p10-viewer");
        PlazaFragment f = main.plazaFragment;
        ImageItem item = f.pageInfo.imagesList.get(0);
        // Item 0 is the image just shared. Clicking it opens the viewer over the feed.
        f.onItemClicked(0, "");
        TestServer.settle();
        assertEquals(View.VISIBLE, f.imageViewer.getVisibility());
        ImageViewerItem page = page(f.imageViewer, 0);

        tap(page, R.id.viewer_up);
        tap(page, R.id.viewer_favorite);
        tap(page, R.id.viewer_follow);
        assertTrue(item.isUp && item.isFav && item.isFollow);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // The page is looked up again after the follow, and the followed badge is visible on it.
        page = page(f.imageViewer, 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.viewer_followed).getVisibility());
        tap(page, R.id.viewer_share);
        BottomGridPopupView sheet = shown(main, BottomGridPopupView.class);
        assertEquals("选择分享方式", sheet.title);
        // Index 2 copies the link, and a toast confirms it.
        sheet.itemClickListener.onSelect(2, "复制链接");
        awaitToast("链接已复制到剪贴板");
        sheet.itemClickListener.onSelect(3, "系统分享");
        Intent chooser = null;
        // The chooser is started from other threads' work, so the loop polls up to 100 times at 50
        // ms until a start is recorded.
        for (int i = 0; i < 100 && chooser == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            chooser = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        sheet.dismiss();
        tap(page, R.id.viewer_more);
        assertEquals("更多操作", shown(main, BottomGridPopupView.class).title);
        tap(page, R.id.viewer_followed);
        Intent home = started(main, UserHomeActivity.class);
        assertEquals(item.uid, home.getIntExtra("userid", 0));
        // Returning followed=false from the user's home screen clears the item's follow flag.
        shadowOf(main).receiveResult(home, Activity.RESULT_OK, new Intent().putExtra("followed", false));
        assertFalse(item.isFollow);
        page.tagsLayout.getChildAt(0).performClick();
        // A tag chip opens the topic screen with the tag prefixed by "#".
        assertEquals("#小猫", started(main, TopicViewActivity.class).getStringExtra("topic"));
        main.onBackPressed();
        assertEquals(View.GONE, f.imageViewer.getVisibility());
    }

    @Test
    public void focusBannerAndStartCreatingOpenTheirScreens() throws Exception {
        share(author("p10-focus"), 0, 0, "海边");
        MainActivity main = home(null);
        PlazaFragment f = main.plazaFragment;
        // Each focus entry is split on "|", and its second part is what the click handler
        // receives. This opens the web screen with an https URL and a name.
        f.onFocusClicked(f.pageInfo.focusList.get(0).split("\\|")[1]);
        Intent web = started(main, CustomWebViewActivity.class);
        assertTrue(web.getStringExtra("url").startsWith("https://"));
        assertNotNull(web.getStringExtra("name"));
        f.contentView.findViewById(R.id.tv_start_create).performClick();
        // "Start creating" opens CreationSelectActivity with from=plaza.
        assertEquals("plaza", started(main, CreationSelectActivity.class).getStringExtra("from"));
    }

    @Test
    public void lastTwoTabsNeedALogin() throws Exception {
        String a = author("p10-tabs-author");
        share(a, 0, 0, "花");
        MainActivity main = home(null);
        PlazaFragment f = main.plazaFragment;
        shadowOf(f.imageList).getWebViewClient().onPageFinished(f.imageList, "file:///android_asset/html/images.html");
        // Tab 3, logged out, shows the login confirm popup and pushes an empty list into the
        // WebView.
        f.onTabItemClicked(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNotNull(shown(main, ConfirmPopupView.class));
        assertEquals("javascript:setListData('[]')", shadowOf(f.imageList).getLastLoadedUrl());

        main = home("p10-tabs-viewer");
        f = main.plazaFragment;
        // Logged in, tab 4 shows no popup and loads an empty list, since this viewer follows no
        // one.
        f.onTabItemClicked(4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TestServer.settle();
        assertNull(shown(main, ConfirmPopupView.class));
        assertEquals(0, f.pageInfo.imagesList.size());
    }

    @Test
    public void downloadOptionsDecideTheSave() throws Exception {
        String a = author("p10-down-author");
        // Shares are made with download options 3 down to 0. The loop below expects feed position
        // d to hold the share with option d, the newest first.
        for (int down = 3; down >= 0; down--) share(a, down, 0, "下载");
        MainActivity main = home("p10-down-viewer");
        PlazaFragment f = main.plazaFragment;
        // Expected toast per option. Option 2 has none, because it asks to pay first; that confirm
        // popup is answered after the loop.
        String[] toasts = {"图片保存成功！", "创作者设置关注后才可以下载，请先关注创作者！", null, "创作者设置图片不可下载"};
        for (int down = 0; down < 4; down++) {
            f.itemListener.onMoreClick(down, 0);
            shown(main, BottomGridPopupView.class).itemClickListener.onSelect(0, "保存到相册");
            TestServer.settle();
            if (toasts[down] != null) awaitToast(toasts[down]);
        }
        int before = me(UserManager.getInstance().user.token).getInt("point");
        confirm(main, "创作者设置需要支付 5 羽毛才能下载图片，请问是否支付？");
        // Paying deducts 5 points on the server before the image is saved.
        assertEquals(before - 5, me(UserManager.getInstance().user.token).getInt("point"));
        awaitToast("图片保存成功！");

        f.itemListener.onMoreClick(0, 0);
        // Report: menu index 1, then reason index 2. The server keeps the reason as the last
        // report's "info".
        shown(main, BottomGridPopupView.class).itemClickListener.onSelect(1, "举报非法信息");
        shown(main, BottomListPopupView.class).selectListener.onSelect(2, "图片违法违规");
        TestServer.settle();
        assertEquals("图片违法违规", TestServer.start().reports().get(TestServer.start().reports().size() - 1).get("info"));
    }

    /** Waits for a toast from other threads' work (the image download), at most 5 s. */
    public static void awaitToast(String text) throws InterruptedException {
        // Polls up to 100 times at 50 ms, idling the main looper each time so posted toasts
        // appear, and then asserts once.
        for (int i = 0; i < 100 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** A user's own data as the server has it. */
    public static JSONObject me(String token) throws Exception {
        return new JSONObject(api(token, "get_user_info_by_token", null));
    }

    @Test
    public void drawSameFollowsTheRulesAndFillsThePaintingTab() throws Exception {
        String a = author("p10-same-author");
        // Info option 2 is shared first and option 1 second, so feed index 0 needs a follow and
        // index 1 asks for 5 points.
        share(a, 0, 2, "同款");
        share(a, 0, 1, "同款");
        MainActivity main = home("p10-same-viewer");
        // Clearing pref_draw_same makes the one-time notice show before the payment prompt.
        // Confirming the notice stores the flag as true.
        AppPreferences.getInstance().preferences.edit().putBoolean("pref_draw_same", false).apply();
        PlazaFragment f = main.plazaFragment;
        f.itemListener.onDrawSameClick(0, 0);
        assertEquals("创作者设置关注后才可以画同款，请先关注创作者！", ShadowToast.getTextOfLatestToast());
        int before = me(UserManager.getInstance().user.token).getInt("point");
        f.itemListener.onDrawSameClick(1, 0);
        confirm(main, "画同款功能会将创作者的创作参数填入所有选项，如遇到模型下架，vip差异等情况可能会出现绘制结果与目标图有差异。");
        assertTrue(AppPreferences.getInstance().preferences.getBoolean("pref_draw_same", false));
        confirm(main, "创作者设置需要支付 5 羽毛才能画同款，请问是否支付？");
        assertEquals(before - 5, me(UserManager.getInstance().user.token).getInt("point"));
        // After payment the home screen switches to the painting tab. Its prompt is filled once
        // the looper has moved forward a second.
        assertSame(main.paintingFragment, main.currentFragment);
        TestServer.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("cat 同款", main.paintingFragment.promptEdit.getText().toString());
    }
}

package com.cn.talrolor.aipaint.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.cn.talrolor.aipaint.R;
import com.cn.talrolor.aipaint.TestServer;
import com.cn.talrolor.aipaint.activity.BaseActivity;
import com.cn.talrolor.aipaint.activity.MainActivity;
import com.cn.talrolor.aipaint.activity.PaintingActivity;
import com.cn.talrolor.aipaint.bean.databean.CreationsItem;
import com.cn.talrolor.aipaint.bean.databean.ProgressData;
import com.lxj.xpopup.impl.ConfirmPopupView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.creations.AiCreation;
import app.creations.AiCreationDao;
import app.image.ImageManager;
import app.image.RequestDispatchTask;
import app.image.ResponseCallback;
import app.image.ShareAndSaveTask;
import app.prefs.AppPreferences;
import executor.ExecutorHolder;

/**
 * The creations tab (issue 9) from the start, logged in, against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class CreationsJobsTest {

    /** A fresh user logs in through the WeChat code the app hands to its login request. */
    public static MainActivity login(String wechatCode) {
        TestServer.start();
        AppPreferences.getInstance().preferences.edit().clear().putBoolean("pref_app_privacy_policy", true).commit();
        AppPreferences.getInstance().database.clearAllTables();
        BaseActivity.pendingWxCode = wechatCode;
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.settle();
        return home;
    }

    /** Paints n images through txt2img; polls progress until done (its last reply) unless left queued. */
    public static ProgressData paint(String prompt, int n, boolean finish) throws Exception {
        String json = "{\"batch_size\":\"" + n + "\",\"height\":\"512\",\"prompt\":\"" + prompt + "\",\"width\":\"512\"}";
        HashMap<String, String> form = new HashMap<>();
        form.put("prompt", Base64.encodeToString(json.getBytes("UTF-8"), Base64.DEFAULT));
        String[] reply = new String[1];
        ResponseCallback callback = into(reply);
        ImageManager.getInstance().requestUrl("https://www.paintservice.example/sdapi/v1/", "txt2img", form, callback);
        TestServer.settle();
        String taskId = new JSONObject(reply[0]).getString("taskid");
        Object[] progress = new Object[1];
        for (int i = 0; finish && i < 3; i++) {
            ExecutorHolder.getInstance().executor.execute(new RequestDispatchTask(ImageManager.getInstance(), taskId, new ResponseCallback() {
                @Override
                public void onSuccess(Object result, Object extraData) {
                    progress[0] = result;
                }
            }, 0));
            TestServer.settle();
        }
        return (ProgressData) progress[0];
    }

    /** Selects the creations tab and plays the page's part: it has finished loading. */
    public static CreationsFragment showCreations(MainActivity home) {
        home.selectTab(2);
        TestServer.settle();
        CreationsFragment fragment = home.creationsFragment;
        shadowOf(fragment.creationsList).getWebViewClient().onPageFinished(fragment.creationsList, "file:///android_asset/html/creations.html");
        return fragment;
    }

    /** A callback that keeps the text of a success in into[0]. */
    public static ResponseCallback into(String[] into) {
        return new ResponseCallback() {
            @Override
            public void onSuccess(Object result, Object extraData) {
                if (result instanceof String) into[0] = (String) result;
            }
        };
    }

    /** An album creation as a download leaves it: a file in the history folder and its row. */
    public static CreationsItem albumItem(String name) throws Exception {
        File file = new File(ImageManager.getInstance().historyDir, name + ".webp");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), name.getBytes("UTF-8"));
        AiCreation row = new AiCreation();
        row.path = file.getAbsolutePath();
        row.width = row.height = 512;
        row.seed = "7";
        row.info = "{}";
        row.createTime = (int) (System.currentTimeMillis() / 1000);
        AiCreationDao dao = AppPreferences.getInstance().database.creationDao();
        return new CreationsItem(dao.getById(dao.insertAll(row).get(0).intValue()), true);
    }

    /** Shares an album creation to the plaza through the app's share upload. */
    public static void shareToPlaza(CreationsItem item) {
        String[] group = new String[1];
        ImageManager.getInstance().requestApi("share_page_generate_group_id", new HashMap<>(), into(group));
        TestServer.settle();
        Object[] options = {group[0], 0, 0, "", "", group[0] + "_0", 0};
        ExecutorHolder.getInstance().executor.execute(new ShareAndSaveTask(ImageManager.getInstance(), item, options, into(group)));
        TestServer.settle();
    }

    /** Confirms the first-use notice shown over the activity and returns its title, or null if none shows. */
    public static String confirmNotice(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof ConfirmPopupView && decor.getChildAt(i).isShown()) {
                ConfirmPopupView popup = (ConfirmPopupView) decor.getChildAt(i);
                popup.findViewById(R.id.tv_confirm).performClick();
                return popup.n.toString();
            }
        }
        return null;
    }

    /** Runs the app's threads, Glide's included, until the condition holds (at most 15 s). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            TestServer.settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Test
    public void creationsPageShowsItsThreeTabsAndRefreshes() throws Exception {
        MainActivity home = login("wx-creations-page");
        paint("red fox", 1, true);
        paint("blue sea", 1, false);
        CreationsFragment fragment = showCreations(home);

        // cloud history: the queued painting first, then the finished one
        assertEquals(2, fragment.items.size());
        assertTrue(fragment.items.get(0).queue);
        fragment.bridge.onTabItemClicked(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("javascript:setListData('[]')", shadowOf(fragment.creationsList).getLastLoadedUrl());
        fragment.bridge.onTabItemClicked(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(fragment.pageInfo.localList, fragment.items);
        fragment.bridge.onTabItemClicked(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(shadowOf(fragment.creationsList).getLastLoadedUrl().contains(fragment.items.get(1).getUrl()));

        paint("green tree", 1, true);
        fragment.refreshLayout.autoRefresh();
        waitFor(() -> fragment.items.size() == 3);
        assertFalse(fragment.refreshLayout.getState().isOpening);
    }

    @Test
    public void eachTabLoadsMoreWithItsOwnTask() throws Exception {
        MainActivity home = login("wx-creations-more");
        paint("amber", 2, true);
        shareToPlaza(albumItem("a1"));
        shareToPlaza(albumItem("a2"));
        CreationsFragment fragment = showCreations(home);
        for (int tab = 0; tab < 3; tab++) {
            fragment.bridge.onTabItemClicked(tab);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            ArrayList<Integer> all = ids(fragment.items);
            assertEquals(2, all.size());
            // only the first page has arrived: load more fetches the rest from the tab's own source
            fragment.items.remove(1);
            fragment.onLoadMore(fragment.refreshLayout);
            TestServer.settle();
            assertEquals("tab " + tab, all, ids(fragment.items));
        }
    }

    private static ArrayList<Integer> ids(ArrayList<CreationsItem> items) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (CreationsItem item : items) ids.add(item.getId());
        return ids;
    }

    @Test
    public void openingACreationShowsItFullScreenAndAQueuedOneItsProgress() throws Exception {
        MainActivity home = login("wx-creations-open");
        paint("violet", 1, true);
        paint("indigo", 1, false);
        CreationsFragment fragment = showCreations(home);

        fragment.bridge.onItemClicked(1, "0:100:180:280:360:640");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, fragment.overlay.getVisibility());
        assertEquals(1, fragment.viewPager.getCurrentItem());
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, fragment.overlay.getVisibility());
        assertFalse(home.isFinishing());

        fragment.bridge.onItemClicked(0, "0:0:180:180:360:640");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PaintingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void downloadMovesACloudCreationIntoTheAlbum() throws Exception {
        MainActivity home = login("wx-creations-download");
        paint("coral", 1, true);
        CreationsFragment fragment = showCreations(home);
        int cloudId = fragment.items.get(0).getId();

        fragment.bridge.onDownloadClick(0);
        assertEquals("首次下载提示", confirmNotice(home));
        waitFor(() -> fragment.pageInfo.localList.size() == 1);
        assertEquals("下载成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(fragment.pageInfo.historyList.isEmpty());
        CreationsItem local = fragment.pageInfo.localList.get(0);
        assertTrue(new File(local.getPath()).getParent().endsWith("history_image"));

        // the album page and its count as a reload reads them; the cloud copy is gone
        fragment.onRefresh(fragment.refreshLayout);
        TestServer.settle();
        assertEquals(local.getId(), fragment.pageInfo.localList.get(0).getId());
        assertEquals(1, fragment.pageInfo.localSize);
        assertEquals(0, fragment.pageInfo.historySize);
        assertFalse(ids(fragment.pageInfo.historyList).contains(cloudId));
    }

    @Test
    public void savingCopiesToTheGalleryFromTheCloudAndFromTheAlbum() throws Exception {
        MainActivity home = login("wx-creations-save");
        paint("olive", 1, true);
        CreationsItem album = albumItem("album-save");
        CreationsFragment fragment = showCreations(home);
        File gallery = new File(ImageManager.getInstance().saveDir);
        int before = gallery.exists() ? gallery.list().length : 0;

        fragment.bridge.onSaveClick(0);
        assertEquals("首次从云端保存提示", confirmNotice(home));
        waitFor(() -> fragment.pageInfo.historyList.isEmpty());
        assertEquals("图片保存成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, gallery.list().length);

        fragment.bridge.onTabItemClicked(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        fragment.bridge.onSaveClick(0);
        assertEquals("首次保存提示", confirmNotice(home));
        TestServer.settle();
        assertEquals("图片保存成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(gallery, new File(album.getPath()).getName()).exists());
        assertTrue(AppPreferences.getInstance().database.creationDao().getById(album.getId()).saved);
        assertTrue(fragment.items.get(0).getSaved());
    }

    @Test
    public void deleteRemovesFromTheCloudTheAlbumAndTheSharedList() throws Exception {
        MainActivity home = login("wx-creations-delete");
        paint("plum", 1, true);
        albumItem("kept");
        shareToPlaza(albumItem("shared"));
        CreationsFragment fragment = showCreations(home);
        String albumFile = null;
        for (int tab = 0; tab < 3; tab++) {
            fragment.bridge.onTabItemClicked(tab);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            int count = fragment.items.size();
            if (tab == 1) albumFile = fragment.items.get(0).getPath();
            fragment.bridge.onDeleteClicked(0);
            TestServer.settle();
            assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
            assertEquals(count - 1, fragment.items.size());
        }
        assertFalse(new File(albumFile).exists());
        fragment.onRefresh(fragment.refreshLayout);
        TestServer.settle();
        assertEquals(0, fragment.pageInfo.historySize);
        assertEquals(1, fragment.pageInfo.localSize);
        assertEquals(0, fragment.pageInfo.sharedSize);
    }

    @Test
    public void eachFirstUseNoticeShowsOnlyOnce() throws Exception {
        MainActivity home = login("wx-creations-notices");
        paint("teal", 4, true);
        albumItem("once");
        CreationsFragment fragment = showCreations(home);
        ArrayList<CreationsItem> cloud = fragment.pageInfo.historyList;

        fragment.bridge.onDownloadClick(0);
        assertEquals("首次下载提示", confirmNotice(home));
        waitFor(() -> cloud.size() == 3);
        fragment.bridge.onDownloadClick(0);
        assertNull(confirmNotice(home));
        waitFor(() -> cloud.size() == 2);

        fragment.bridge.onSaveClick(0);
        assertEquals("首次从云端保存提示", confirmNotice(home));
        waitFor(() -> cloud.size() == 1);
        fragment.bridge.onSaveClick(0);
        assertNull(confirmNotice(home));
        waitFor(cloud::isEmpty);

        fragment.bridge.onTabItemClicked(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        fragment.bridge.onSaveClick(0);
        assertEquals("首次保存提示", confirmNotice(home));
        TestServer.settle();
        fragment.bridge.onSaveClick(0);
        assertNull(confirmNotice(home));
        TestServer.settle();
        assertEquals("图片已经保存过了！", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Runs the creations tab against the test server: listing and refreshing its three tabs, opening
 * an item full screen or its progress screen, and download, save and delete. CreationsSetup.login
 * clears preferences and the database and logs in a fresh user. paint creates cloud paintings,
 * finished or left queued, and showCreations selects the tab and marks its page loaded. Tab 0 is
 * the cloud history, tab 1 the local album and tab 2 the shared list. Taps arrive through the
 * fragment's bridge as the page would send them.
 */
package com.cn.talrolor.aipaint.fragment;

import static com.cn.talrolor.aipaint.fragment.CreationsSetup.albumItem;
import static com.cn.talrolor.aipaint.fragment.CreationsSetup.confirmNotice;
import static com.cn.talrolor.aipaint.fragment.CreationsSetup.ids;
import static com.cn.talrolor.aipaint.fragment.CreationsSetup.login;
import static com.cn.talrolor.aipaint.fragment.CreationsSetup.paint;
import static com.cn.talrolor.aipaint.fragment.CreationsSetup.shareToPlaza;
import static com.cn.talrolor.aipaint.fragment.CreationsSetup.showCreations;
import static com.cn.talrolor.aipaint.fragment.CreationsSetup.tab;
import static com.cn.talrolor.aipaint.fragment.CreationsSetup.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.cn.talrolor.aipaint.TestServer;
import com.cn.talrolor.aipaint.activity.MainActivity;
import com.cn.talrolor.aipaint.activity.PaintingActivity;
import com.cn.talrolor.aipaint.bean.databean.CreationsItem;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.image.ImageManager;
import app.prefs.AppPreferences;

/**
 * The creations tab (issue 9) from the start, logged in, against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class CreationsJobsTest {
    @Test
    public void creationsPageShowsItsThreeTabsAndRefreshes() throws Exception {
        MainActivity home = login("wx-creations-page");
        // true polls the painting to completion, while false leaves the second one queued on the
        // server.
        paint("red fox", 1, true);
        paint("blue sea", 1, false);
        CreationsFragment fragment = showCreations(home);

        // cloud history: the queued painting first, then the finished one
        assertEquals(2, fragment.items.size());
        assertTrue(fragment.items.get(0).queue);
        // to the app they are one sequence: its size and load more's offset count the queued one too
        assertEquals(2, fragment.pageInfo.historySize);
        // Dropping the last item mimics a first page that stopped short; load more must fetch from
        // offset 1 and restore the count to 2.
        fragment.items.remove(1);
        fragment.onLoadMore(fragment.refreshLayout);
        TestServer.settle();
        assertEquals(2, fragment.items.size());
        tab(fragment, 2);
        // Nothing has been shared, so the shared tab is pushed to the page as an empty JSON array
        // through a script call.
        assertEquals("javascript:setListData('[]')", shadowOf(fragment.creationsList).getLastLoadedUrl());
        tab(fragment, 1);
        // The album tab shows exactly the cached local list.
        assertEquals(fragment.pageInfo.localList, fragment.items);
        tab(fragment, 0);
        // Back on the cloud tab, the page is reloaded with the list again, which includes the
        // second item's URL.
        assertTrue(shadowOf(fragment.creationsList).getLastLoadedUrl().contains(fragment.items.get(1).getUrl()));

        paint("green tree", 1, true);
        fragment.refreshLayout.autoRefresh();
        // Waits until the refresh has fetched the new painting, then checks the pull header has
        // closed.
        waitFor(() -> fragment.items.size() == 3);
        assertFalse(fragment.refreshLayout.getState().isOpening);
    }

    @Test
    public void openingACreationShowsItFullScreenAndAQueuedOneItsProgress() throws Exception {
        MainActivity home = login("wx-creations-open");
        paint("violet", 1, true);
        paint("indigo", 1, false);
        CreationsFragment fragment = showCreations(home);

        // The second argument is passed through exactly as the page's bridge call delivers it.
        fragment.bridge.onItemClicked(1, "0:100:180:280:360:640");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, fragment.overlay.getVisibility());
        assertEquals(1, fragment.viewPager.getCurrentItem());
        // its action bar acts on the page shown, and refuses a painting still queued
        fragment.navBar.getChildAt(3).performClick();
        TestServer.settle();
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, fragment.items.size());
        fragment.viewPager.setCurrentItem(0, false);
        // After the delete, page 0 is the queued painting, which the action bar refuses to act on.
        fragment.navBar.getChildAt(1).performClick();
        assertEquals("作品正在绘制中，不支持当前操作！", ShadowToast.getTextOfLatestToast());
        // Back closes the full-screen overlay instead of leaving the activity; 300 ms lets the
        // delayed hide run.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, fragment.overlay.getVisibility());
        assertFalse(home.isFinishing());

        // the queued one opens its progress screen, which follows that painting
        fragment.bridge.onItemClicked(0, "0:0:180:180:360:640");
        shadowOf(Looper.getMainLooper()).idle();
        Intent progress = shadowOf(home).getNextStartedActivity();
        assertEquals(PaintingActivity.class.getName(), progress.getComponent().getClassName());
        PaintingActivity painting = Robolectric.buildActivity(PaintingActivity.class, progress).setup().get();
        TestServer.settle();
        // The progress screen polls the queued painting, so its status starts with the queue text.
        assertTrue(painting.statusText.getText().toString().startsWith("正在排队("));
    }

    @Test
    public void downloadMovesACloudCreationIntoTheAlbum() throws Exception {
        MainActivity home = login("wx-creations-download");
        paint("coral", 1, true);
        CreationsFragment fragment = showCreations(home);
        // The cloud id is kept to prove after the reload that it is gone from the cloud list.
        int cloudId = fragment.items.get(0).getId();

        fragment.bridge.onDownloadClick(0);
        // The first download waits on a notice; confirmNotice taps its confirm button, which lets
        // the download go on.
        assertEquals("首次下载提示", confirmNotice(home));
        waitFor(() -> fragment.pageInfo.localList.size() == 1);
        assertEquals("下载成功！", ShadowToast.getTextOfLatestToast());
        // A downloaded creation leaves the cloud list and becomes a local file in the
        // history_image folder.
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
        // The gallery folder may not exist before the first save, hence the count of 0.
        int before = gallery.exists() ? gallery.list().length : 0;

        fragment.bridge.onSaveClick(0);
        assertEquals("首次从云端保存提示", confirmNotice(home));
        // Saving from the cloud moves the creation as a download does, so the cloud list empties
        // and the gallery gains one file.
        waitFor(() -> fragment.pageInfo.historyList.isEmpty());
        assertEquals("图片保存成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, gallery.list().length);

        // On the album tab the save shows its own notice, copies the file under its own name and
        // marks both the database row and the shown item as saved.
        tab(fragment, 1);
        fragment.bridge.onSaveClick(0);
        assertEquals("首次保存提示", confirmNotice(home));
        TestServer.settle();
        assertEquals("图片保存成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(gallery, new File(album.getPath()).getName()).exists());
        assertTrue(AppPreferences.getInstance().database.creationDao().getById(album.getId()).saved);
        assertTrue(fragment.items.get(0).getSaved());

        // a copy that fails is reported
        CreationsItem gone = albumItem("album-gone");
        // Removing the file first makes the copy fail; saveItem is called directly, so no notice
        // shows.
        new File(gone.getPath()).delete();
        fragment.bridge.saveItem(gone, 0);
        TestServer.settle();
        assertEquals("图片保存失败！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteRemovesFromTheCloudTheAlbumAndTheSharedList() throws Exception {
        MainActivity home = login("wx-creations-delete");
        paint("plum", 1, true);
        // The album starts with two rows, one of them shared, so each of the three tabs has one
        // item to delete.
        albumItem("kept");
        shareToPlaza(albumItem("shared"), "");
        CreationsFragment fragment = showCreations(home);
        String albumFile = null;
        for (int i = 0; i < 3; i++) {
            tab(fragment, i);
            int count = fragment.items.size();
            // The album file's path is kept to check the delete removed it from disk.
            if (i == 1) albumFile = fragment.items.get(0).getPath();
            fragment.bridge.onDeleteClicked(0);
            TestServer.settle();
            assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
            assertEquals(count - 1, fragment.items.size());
        }
        assertFalse(new File(albumFile).exists());
        fragment.onRefresh(fragment.refreshLayout);
        TestServer.settle();
        // After a reload only the kept album row remains: no cloud items, one album item, no
        // shares.
        assertEquals(0, fragment.pageInfo.historySize);
        assertEquals(1, fragment.pageInfo.localSize);
        assertEquals(0, fragment.pageInfo.sharedSize);
    }
}

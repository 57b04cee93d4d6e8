/*
 * Checks rules the creations jobs rely on: each tab's load more fetches from that tab's own
 * source, and each first-use notice shows only once. The tests log in a fresh user and paint
 * through CreationsSetup, and they act on the tabs through the fragment's bridge.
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
import static org.junit.Assert.assertNull;

import com.cn.talrolor.aipaint.TestServer;
import com.cn.talrolor.aipaint.activity.MainActivity;
import com.cn.talrolor.aipaint.bean.databean.CreationsItem;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Rules the creations jobs rest on (issue 9): the paging task of each tab, the first-use notices.
 */
@RunWith(RobolectricTestRunner.class)
public class CreationsRulesTest {
    @Test
    public void eachTabLoadsMoreFromItsOwnSource() throws Exception {
        MainActivity home = login("wx-creations-more");
        // One painting of two images gives two cloud items, and two shared album rows fill both
        // the album and the shared tab with two.
        paint("amber", 2, true);
        shareToPlaza(albumItem("a1"), "");
        shareToPlaza(albumItem("a2"), "");
        CreationsFragment fragment = showCreations(home);
        for (int i = 0; i < 3; i++) {
            tab(fragment, i);
            ArrayList<Integer> all = ids(fragment.items);
            assertEquals(2, all.size());
            // only the first page has arrived: load more fetches the rest from the tab's own source
            fragment.items.remove(1);
            fragment.onLoadMore(fragment.refreshLayout);
            TestServer.settle();
            // The message names the tab so a failure shows which source went wrong.
            assertEquals("tab " + i, all, ids(fragment.items));
        }
    }

    @Test
    public void eachFirstUseNoticeShowsOnlyOnce() throws Exception {
        MainActivity home = login("wx-creations-notices");
        // Four images give four cloud items, and each download or save from the cloud removes one:
        // 3, 2, 1, then none.
        paint("teal", 4, true);
        albumItem("once");
        CreationsFragment fragment = showCreations(home);
        ArrayList<CreationsItem> cloud = fragment.pageInfo.historyList;

        fragment.bridge.onDownloadClick(0);
        assertEquals("首次下载提示", confirmNotice(home));
        waitFor(() -> cloud.size() == 3);
        fragment.bridge.onDownloadClick(0);
        // The second download shows no notice, so confirmNotice finds none and returns null.
        assertNull(confirmNotice(home));
        waitFor(() -> cloud.size() == 2);

        fragment.bridge.onSaveClick(0);
        assertEquals("首次从云端保存提示", confirmNotice(home));
        waitFor(() -> cloud.size() == 1);
        fragment.bridge.onSaveClick(0);
        assertNull(confirmNotice(home));
        waitFor(cloud::isEmpty);

        // The album holds one item, so both saves act on the same creation.
        tab(fragment, 1);
        fragment.bridge.onSaveClick(0);
        assertEquals("首次保存提示", confirmNotice(home));
        TestServer.settle();
        fragment.bridge.onSaveClick(0);
        assertNull(confirmNotice(home));
        TestServer.settle();
        // The second save of an already-saved album item only reports that it was saved before.
        assertEquals("图片已经保存过了！", ShadowToast.getTextOfLatestToast());
    }
}

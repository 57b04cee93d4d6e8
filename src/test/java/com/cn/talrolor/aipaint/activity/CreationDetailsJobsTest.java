/*
 * Robolectric tests of CreationDetailsActivity opened over a finished painting's images. The main
 * test paints four images, then presses download, save, share and delete in turn, waiting each
 * time for the list of creations to shrink by one, and checks the toast, the album table, the
 * gallery folder and the started share screen. Another reads a CreationsItem back from a Parcel,
 * and a third moves the pager right after each press to check which creation is removed.
 */
package com.cn.talrolor.aipaint.activity;

import static com.cn.talrolor.aipaint.fragment.CreationsSetup.confirmNotice;
import static com.cn.talrolor.aipaint.fragment.CreationsSetup.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;

import com.cn.talrolor.aipaint.R;
import com.cn.talrolor.aipaint.TestServer;
import com.cn.talrolor.aipaint.bean.databean.CreationsItem;
import com.cn.talrolor.aipaint.bean.databean.ProgressData;
import com.cn.talrolor.aipaint.fragment.CreationsSetup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.creations.AiCreationDao;
import app.image.ImageManager;
import app.prefs.AppPreferences;

/**
 * The results screen after a painting (issue 9): its download, save, share and delete act on the
 * current page.
 */
@RunWith(RobolectricTestRunner.class)
public class CreationDetailsJobsTest {
    /** The results screen over the painting's images, as PaintingActivity opens it. */
    private static CreationDetailsActivity open(ProgressData done) {
        // One item per painted image, pairing done.id[i] with done.images[i] by index, so both
        // arrays must be the same length.
        ArrayList<CreationsItem> results = new ArrayList<>();
        for (int i = 0; i < done.id.length; i++) {
            CreationsItem item = new CreationsItem();
            item.setId(done.id[i]);
            item.setUrl(done.images[i]);
            results.add(item);
        }
        // The items travel as a parcelable list extra, so each one passes through CreationsItem's
        // Parcel code.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreationDetailsActivity.class)
                .putParcelableArrayListExtra("data_list", results);
        return Robolectric.buildActivity(CreationDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void resultsScreenDownloadsSavesSharesAndDeletesThePage() throws Exception {
        CreationsSetup.login("wx-details");
        ProgressData done = CreationsSetup.paint("gold", 4, true);
        CreationDetailsActivity details = open(done);
        AiCreationDao album = AppPreferences.getInstance().database.creationDao();
        File gallery = new File(ImageManager.getInstance().saveDir);
        // Counts the gallery's files beforehand, taking a missing folder as zero, so the save
        // check can expect exactly one more.
        int saved = gallery.exists() ? gallery.list().length : 0;

        details.findViewById(R.id.download).performClick();
        // The first download shows a notice, checked here by its title.
        assertEquals("首次下载提示", confirmNotice(details));
        // Four pages to start; each action removes the current one, so the sizes run 3, 2, 1.
        waitFor(() -> details.creations.size() == 3);
        assertEquals("下载成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, album.count());

        details.findViewById(R.id.save).performClick();
        assertEquals("首次从云端保存提示", confirmNotice(details));
        waitFor(() -> details.creations.size() == 2);
        assertEquals("图片保存成功！", ShadowToast.getTextOfLatestToast());
        // Saving adds exactly one file to the gallery folder.
        assertEquals(saved + 1, gallery.list().length);

        details.findViewById(R.id.share).performClick();
        assertEquals("首次从云端分享", confirmNotice(details));
        waitFor(() -> details.creations.size() == 1);
        Intent share = shadowOf(details).getNextStartedActivity();
        assertEquals(CreationShareActivity.class.getName(), share.getComponent().getClassName());
        // Sharing adds a second album row; the share screen gets that row's id as the "ids" string
        // extra, and the stored path ends in .webp.
        assertEquals(2, album.count());
        assertTrue(album.getById(Integer.parseInt(share.getStringExtra("ids"))).path.endsWith(".webp"));

        details.findViewById(R.id.delete).performClick();
        // With one page left, deleting it finishes the screen; settle waits for the request and
        // the main looper.
        TestServer.settle();
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(details.isFinishing());
    }

    @Test
    public void aCreationKeepsItsPaintingDataThroughAParcel() throws Exception {
        CreationsItem item = CreationsSetup.albumItem("parcel");
        item.setIid(5);
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        // Rewinding to position 0 is needed before reading back, since writing leaves the position
        // at the end.
        parcel.setDataPosition(0);
        CreationsItem copy = CreationsItem.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Joining the three fields lets one assertion show all of them on failure; "{}" and 7 are
        // the info and seed that albumItem gives.
        assertEquals("{}|7|5", copy.getInfo() + "|" + copy.getSeed() + "|" + copy.getIid());
    }

    @Test
    public void aSwipeDuringDownloadSaveOrShareRemovesTheCreationActedOn() throws Exception {
        CreationsSetup.login("wx-details-swipe");
        ProgressData done = CreationsSetup.paint("teal", 4, true);
        // With the three prompt flags stored, the buttons below act without any notice being
        // answered.
        AppPreferences.getInstance().preferences.edit().putBoolean("pref_download_prompt", true)
                .putBoolean("pref_download_and_save_prompt", true).putBoolean("pref_download_and_share_prompt", true).commit();
        CreationDetailsActivity details = open(done);
        // The ids of pages 1 to 3; page 0 holds the creation each first press should remove.
        int b = done.id[1], c = done.id[2], d = done.id[3];

        details.findViewById(R.id.download).performClick();
        // Moving the pager while the download runs checks that the removal follows the page
        // current at the press, not the one shown when the job ends.
        details.viewPager.setCurrentItem(3, false);
        waitFor(() -> details.creations.size() == 3);
        assertEquals(List.of(b, c, d), CreationsSetup.ids(details.creations));

        details.viewPager.setCurrentItem(0, false);
        details.findViewById(R.id.save).performClick();
        details.viewPager.setCurrentItem(2, false);
        waitFor(() -> details.creations.size() == 2);
        // After the download, page 0 holds b; saving there and then moving to page 2 must still
        // remove b, leaving c and d.
        assertEquals(List.of(c, d), CreationsSetup.ids(details.creations));

        details.viewPager.setCurrentItem(0, false);
        details.findViewById(R.id.share).performClick();
        details.viewPager.setCurrentItem(1, false);
        waitFor(() -> details.creations.size() == 1);
        // The share press on page 0 removes c, even though page 1 is showing when it ends.
        assertEquals(List.of(d), CreationsSetup.ids(details.creations));
    }
}

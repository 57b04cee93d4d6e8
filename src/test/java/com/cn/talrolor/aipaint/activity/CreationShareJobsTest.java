/*
 * Robolectric tests of sharing album creations to the plaza through CreationSelectActivity and
 * CreationShareActivity. The main test picks three creations, drops one, adds a searched topic and
 * a recommended one, picks a style and a scope from bottom list popups, writes a description and
 * presses done, then checks the toast, the album's published flags and the newest plaza group. The
 * others cover a row's state after a failed share, sharing from the cloud tab, refusing creations
 * already shared and pressing done with nothing left. Popups are found among the decor view's
 * children after the main looper has idled.
 */
package com.cn.talrolor.aipaint.activity;

import static com.cn.talrolor.aipaint.fragment.CreationsSetup.albumItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cn.talrolor.aipaint.R;
import com.cn.talrolor.aipaint.TestServer;
import com.cn.talrolor.aipaint.adapter.CreationShareAdapter;
import com.cn.talrolor.aipaint.bean.databean.CreationsItem;
import com.cn.talrolor.aipaint.bean.databean.ImageItem;
import com.cn.talrolor.aipaint.fragment.CreationsFragment;
import com.cn.talrolor.aipaint.fragment.CreationsSetup;
import com.cn.talrolor.aipaint.views.TopicPicker;
import com.lxj.xpopup.impl.BottomListPopupView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.action.LoadTask;
import app.creations.AiCreationDao;
import app.image.ImageManager;
import app.image.PlazaLoadMoreTask;
import app.prefs.AppPreferences;
import executor.ExecutorHolder;

/**
 * Sharing album creations to the plaza (issue 9): pick them, add topics, style, scope and a
 * description, then one upload each under one group.
 */
@RunWith(RobolectricTestRunner.class)
public class CreationShareJobsTest {

    /**
     * Idles 500 ms of looper time so the popup's show work and animation have run, then searches
     * the decor's children from last to first, so the most recently added view of the type wins;
     * throws AssertionError when none is there.
     */
    private static <T extends View> T popup(CreationShareActivity activity, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = decor.getChildCount() - 1; i >= 0; i--) {
            if (type.isInstance(decor.getChildAt(i))) return type.cast(decor.getChildAt(i));
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Opens the setting's bottom list and clicks the row at the option's position; that row must
     * already be laid out for its holder to be found.
     */
    private static void pick(CreationShareActivity activity, int setting, int option) {
        activity.findViewById(setting).performClick();
        RecyclerView list = popup(activity, BottomListPopupView.class).findViewById(R.id.recyclerView);
        list.findViewHolderForAdapterPosition(option).itemView.performClick();
    }

    @Test
    public void sharingPublishesThePickedAlbumCreationsToThePlaza() throws Exception {
        CreationsSetup.login("wx-share");
        // An earlier creation is shared under the topic "湖光" and then deleted from the album, so
        // the topic exists on the server for the recommended list while the album holds only the
        // three new items.
        CreationsItem earlier = albumItem("earlier");
        CreationsSetup.shareToPlaza(earlier, "湖光");
        AppPreferences.getInstance().database.creationDao().deleteById(earlier.getId());
        CreationsItem first = albumItem("share-1");
        CreationsItem second = albumItem("share-2");
        CreationsItem dropped = albumItem("share-3");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreationSelectActivity.class).putExtra("from", "plaza");
        CreationSelectActivity select = Robolectric.buildActivity(CreationSelectActivity.class, intent).setup().get();
        TestServer.settle();
        // Only the three new album items are listed, since the earlier one was deleted.
        assertEquals(3, select.items.size());
        // a loaded page reaches the selector's script as one intact string, quotes and all
        ArrayList<CreationsItem> page = new ArrayList<>(List.of(albumItem("it's")));
        // The task runs on the test thread with a page whose name holds an apostrophe, to check
        // the quoting of the script.
        new LoadTask(select, page, 0).run();
        String js = shadowOf(select.selector).getLastEvaluatedJavascript();
        // The evaluated script has a 15-character prefix and one closing character around its
        // argument; JSONTokener reads that argument as a quoted string, which must equal the Gson
        // JSON of the page exactly.
        assertEquals(select.gson.toJson(page), new JSONTokener(js.substring(15, js.length() - 1)).nextValue());
        select.onItemClicked(2, "0,1,2");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, select.confirmButton.getVisibility());
        select.confirmButton.performClick();

        // The share screen is built from the intent that the selector's confirm started.
        CreationShareActivity share = Robolectric.buildActivity(CreationShareActivity.class,
                shadowOf(select).getNextStartedActivity()).setup().get();
        TestServer.settle();
        // The third picked creation is checked by id before its delete button takes it out.
        assertEquals(dropped.getId(), share.creations.get(2).getId());
        // the × on a picked creation takes it out of the batch
        ((CreationShareAdapter.ViewHolder) share.creationRecycler.findViewHolderForAdapterPosition(2)).deleteButton.performClick();
        // Two creations stay in the batch.
        assertEquals(2, share.creations.size());
        share.findViewById(R.id.add_topic).performClick();
        TopicPicker topics = popup(share, TopicPicker.class);
        ((EditText) topics.findViewById(R.id.edit)).setText("晚霞");
        // The search sends a request, so settle waits for it before the picker is dismissed.
        topics.findViewById(R.id.search_button).performClick();
        TestServer.settle();
        topics.dismiss();
        // Finds the recommended entry whose topic part is "湖光"; the scan ends only if the earlier
        // share made it a recommendation.
        int hot = 0;
        while (!share.recommendTopics.get(hot).startsWith("湖光@#@")) hot++;
        // Scrolling and idling bind the row, so its holder exists for the click.
        share.recommendTopicRecycler.scrollToPosition(hot);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        share.recommendTopicRecycler.findViewHolderForAdapterPosition(hot).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Topics keep the order they were added in, and the recommended one is stored without its
        // "@#@" suffix.
        assertEquals("[晚霞, 湖光]", share.selectedTopics.toString());
        assertEquals(2, share.selectedTopicRecycler.getChildCount());
        // Style option 1 and scope option 2 come back below as the group's info_option and
        // down_option.
        pick(share, R.id.setting_style, 1);
        pick(share, R.id.setting_scope, 2);
        share.descriptionInput.setText("two of mine");

        share.findViewById(R.id.button_done).performClick();
        // waitFor polls until the screen closes after all uploads.
        CreationsSetup.waitFor(share::isFinishing);
        assertEquals("分享完成", ShadowToast.getTextOfLatestToast());
        AiCreationDao album = AppPreferences.getInstance().database.creationDao();
        // Only the two creations left in the batch are flagged as published; the dropped one is
        // not.
        assertTrue(album.getById(first.getId()).published && album.getById(second.getId()).published);
        assertFalse(album.getById(dropped.getId()).published);
        // The earlier creation was deleted, so page 0 of the published list holds just these two.
        assertEquals(2, album.getPublishedPage(0).stream().filter(c -> c.published).count());
        // the newest group of the plaza is this share, as set
        Object[] feed = new Object[1];
        // CreationsSetup.into puts the delivered list into feed[0] for the check below.
        ExecutorHolder.getInstance().executor.execute(new PlazaLoadMoreTask(ImageManager.getInstance(), 0, 0, CreationsSetup.into(feed)));
        TestServer.settle();
        ImageItem group = (ImageItem) ((List<?>) feed[0]).get(0);
        // Title, topics joined by "@#@" in the order added, a count of 2 for the two uploads, then
        // the style and scope options.
        assertEquals("two of mine|晚霞@#@湖光|2|1|2", group.title + "|" + group.tags + "|" + group.count + "|" + group.info_option + "|" + group.down_option);
    }

    @Test
    public void aRowThatWasSharingIsOnlyDimmedWhenItWaitsAgain() throws Exception {
        CreationsSetup.login("wx-share-rows");
        CreationsItem item = albumItem("rows");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreationShareActivity.class).putExtra("ids", "" + item.getId());
        CreationShareActivity share = Robolectric.buildActivity(CreationShareActivity.class, intent).setup().get();
        TestServer.settle();
        CreationShareAdapter.ViewHolder row = (CreationShareAdapter.ViewHolder) share.creationRecycler.findViewHolderForAdapterPosition(0);
        // a share that failed while this row spun, then 完成 again: the row waits (-1) in the same holder
        share.creations.get(0).setTime(-2);
        share.creationAdapter.onBindViewHolder(row, 0);
        share.creations.get(0).setTime(-1);
        // Rebinding the same holder with -1 must stop the spinner and only dim the image.
        share.creationAdapter.onBindViewHolder(row, 0);
        assertFalse(row.loadingImage.spinning);
        assertTrue(row.loadingImage.dimmed);
    }

    @Test
    public void sharingFromTheCloudTabFirstMovesTheCreationIntoTheAlbum() throws Exception {
        MainActivity home = CreationsSetup.login("wx-share-cloud");
        CreationsSetup.paint("navy", 1, true);
        CreationsFragment creations = CreationsSetup.showCreations(home);
        // Position 0 is the one painted creation on the cloud tab.
        creations.bridge.onShareClick(0);
        // The creation is moved into the album first, so the wait is on the album list reaching
        // one item.
        CreationsSetup.waitFor(() -> creations.pageInfo.localList.size() == 1);
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(CreationShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(String.valueOf(creations.pageInfo.localList.get(0).getId()), share.getStringExtra("ids"));
        // The share screen gets the album copy's id, and the cloud tab's list is left empty.
        assertTrue(creations.pageInfo.historyList.isEmpty());
    }

    @Test
    public void anAlreadySharedCreationIsNotSharedAgain() throws Exception {
        MainActivity home = CreationsSetup.login("wx-shared-once");
        CreationsItem fresh = albumItem("fresh");
        CreationsItem shared = albumItem("shared");
        AppPreferences.getInstance().database.creationDao().markPublished(shared.getId());
        CreationsFragment creations = CreationsSetup.showCreations(home);
        CreationsSetup.tab(creations, 1);
        // Clearing the started intents means only those from the clicks below are counted.
        shadowOf(home).clearNextStartedActivities();
        creations.bridge.onShareClick(0);
        // The second album item is already published, so this click only shows the toast and
        // starts nothing.
        creations.bridge.onShareClick(1);
        assertEquals("此作品已经分享过了！", ShadowToast.getTextOfLatestToast());
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(String.valueOf(fresh.getId()), share.getStringExtra("ids"));
        assertNull(shadowOf(home).getNextStartedActivity());

        // the share screen, given a shared one among others, says so and closes
        ShadowToast.reset();
        // The same intent is reused with both ids, the shared one among them.
        share.putExtra("ids", fresh.getId() + "," + shared.getId());
        CreationShareActivity screen = Robolectric.buildActivity(CreationShareActivity.class, share).setup().get();
        TestServer.settle();
        assertEquals("此作品已经分享过了！", ShadowToast.getTextOfLatestToast());
        // Given any shared creation, the screen shows the toast and finishes.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void doneWithEveryCreationTakenOutSharesNothing() throws Exception {
        CreationsSetup.login("wx-share-none");
        CreationsItem only = albumItem("share-none");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreationShareActivity.class)
                .putExtra("ids", String.valueOf(only.getId()));
        CreationShareActivity share = Robolectric.buildActivity(CreationShareActivity.class, intent).setup().get();
        TestServer.settle();
        // Idling lays out the row so its holder can be found.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ((CreationShareAdapter.ViewHolder) share.creationRecycler.findViewHolderForAdapterPosition(0)).deleteButton.performClick();

        share.findViewById(R.id.button_done).performClick();
        TestServer.settle();
        assertEquals("请选择要分享的作品", ShadowToast.getTextOfLatestToast());
        // With no creations left, done shows the toast and keeps the screen open.
        assertFalse(share.isFinishing());
        // Nothing was uploaded, so the creation is still unpublished.
        assertFalse(AppPreferences.getInstance().database.creationDao().getById(only.getId()).published);
    }
}

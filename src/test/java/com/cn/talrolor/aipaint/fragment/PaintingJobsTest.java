/*
 * Robolectric tests that drive the painting tab of MainActivity from start to finish against
 * TestServer. Set-up wraps the shared OkHttp client with an interceptor. The interceptor decodes
 * each txt2img form body into `sent`, and it can make the page-info request fail while
 * `pageDataFails` is set. Teardown puts the unwrapped client back and logs the user out. Each test
 * logs in by handing a code to BaseActivity, opens MainActivity on tab 1 and presses views found
 * by their visible text. It then checks the fragment fields, the captured requests, the popups and
 * the started activities. Every action is followed by TestServer.settle() so that server replies
 * have landed before the assertions run.
 */
package com.cn.talrolor.aipaint.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.talrolor.aipaint.App;
import com.cn.talrolor.aipaint.R;
import com.cn.talrolor.aipaint.TestServer;
import com.cn.talrolor.aipaint.activity.BaseActivity;
import com.cn.talrolor.aipaint.activity.CreationDetailsActivity;
import com.cn.talrolor.aipaint.activity.FavoritePromptActivity;
import com.cn.talrolor.aipaint.activity.MainActivity;
import com.cn.talrolor.aipaint.activity.PaintingActivity;
import com.cn.talrolor.aipaint.activity.VipActivity;
import com.cn.talrolor.aipaint.bean.databean.CreationsItem;
import com.cn.talrolor.aipaint.bean.databean.UserInfo;
import com.cn.talrolor.aipaint.views.MagicTabs;
import com.cn.talrolor.aipaint.views.PromptAddToFavoritePopup;
import com.cn.talrolor.aipaint.views.PromptToolsPopup;
import com.lxj.xpopup.impl.ConfirmPopupView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import app.callback.PaintingTaskCallback;
import app.image.UserManager;
import app.net.ApiRequest;
import app.net.HttpClientHolder;
import app.prefs.AppPreferences;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Issue 8: the painting tab from the start, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class PaintingJobsTest {
    /**
     * Decoded JSON of each txt2img request, in send order. Tests read its size, or entries 0 and
     * 1, to tell whether a press of the generate button reached the network.
     */
    private final List<JSONObject> sent = new ArrayList<>();
    /**
     * While true, the interceptor throws IOException for any path ending in paint_page_info.
     * generateWithoutPageDataLoadsItFirst sets it around the first page load only.
     */
    private boolean pageDataFails;
    /**
     * The client before wrapping, kept so restore() can put it back.
     */
    private OkHttpClient client;
    /**
     * Controller of the MainActivity opened last. Tests use it to deliver activity results and to
     * pause and resume the screen.
     */
    private ActivityController<MainActivity> main;

    /** Records the JSON of each txt2img request on its way out. */
    @Before
    public void recordPaintRequests() {
        // The server is started before any request goes out through the client read below.
        TestServer.start();
        new HttpClientHolder();
        client = HttpClientHolder.sharedClient;
        // newBuilder keeps the existing client's settings and only adds the interceptor. Assigning
        // it back to sharedClient makes the app's own requests pass through it.
        HttpClientHolder.sharedClient = client.newBuilder().addInterceptor(chain -> {
            // This check runs before the capture, so a failed page-info request never reaches the
            // server. The caller sees the exception as a network failure.
            if (pageDataFails && chain.request().url().encodedPath().endsWith("paint_page_info")) {
                throw new java.io.IOException("offline");
            }
            if (chain.request().url().encodedPath().endsWith("txt2img")) {
                // Assumes the payload is the first form field and holds Base64 text. The MIME
                // decoder tolerates line breaks inside that text.
                String b64 = ((FormBody) chain.request().body()).value(0);
                try {
                    // A body that does not decode to JSON fails the request with
                    // IllegalStateException, so a bad payload shows up in the test and is not
                    // silently skipped.
                    sent.add(new JSONObject(new String(Base64.getMimeDecoder().decode(b64), "UTF-8")));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
            // Captured requests still go on to the server, so the painting flow continues
            // normally.
            return chain.proceed(chain.request());
        }).build();
        // clear() drops preferences left by earlier tests, such as conf_last_prompt, before the
        // privacy flag is set again. commit() writes synchronously, so onPrivacyAgreed sees the
        // flag.
        AppPreferences.getInstance().preferences.edit().clear().putBoolean("pref_app_privacy_policy", true).commit();
        App.instance.onPrivacyAgreed();
        // Every test starts logged out, with an empty user and an empty token. restore() resets
        // both again afterwards.
        UserManager.getInstance().user = new UserInfo();
        ApiRequest.authToken = "";
    }

    @After
    public void restore() {
        // Without this line, later tests would keep this instance's interceptor and keep writing
        // into its `sent` list.
        HttpClientHolder.sharedClient = client;
        UserManager.getInstance().user = new UserInfo();
        ApiRequest.authToken = "";
    }

    /**
     * The pending code is read when BaseActivity is set up. settle() then waits for the login
     * round trip, so the user is logged in before the next screen opens.
     */
    static void login(String code) {
        BaseActivity.pendingWxCode = code;
        Robolectric.buildActivity(BaseActivity.class).setup();
        TestServer.settle();
    }

    /**
     * A null intent gives a plain start. Settling before selectTab(1) lets the page data load
     * first, and settling again lets the tab finish its own requests before the fragment is
     * returned.
     */
    private PaintingFragment open(Intent intent) {
        main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        TestServer.settle();
        main.get().selectTab(1);
        TestServer.settle();
        return main.get().paintingFragment;
    }

    /**
     * Depth-first search for the first TextView whose whole text equals `text`, or null. The match
     * is exact, so labels with leading spaces, such as "  置顶", must be passed as shown.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Visible text usually sits inside a row or container that owns the click listener, so the
     * loop climbs parents until it finds one. A text that cannot be found, or an ancestor chain
     * with no listener, ends in a NullPointerException.
     */
    private static void tap(Activity activity, String text) {
        View v = find(activity.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        TestServer.settle();
    }

    /**
     * The search is limited to the indicator so that the same title elsewhere on the screen, for
     * example a model name, is not clicked instead.
     */
    private static void tap(MagicTabs tabs, String text) {
        find(tabs.magicIndicator, text).performClick();
        TestServer.settle();
    }

    /**
     * Decor children are scanned from last to first, so the popup added most recently and still
     * shown is returned. Gives null if no confirm popup is visible.
     */
    private static ConfirmPopupView confirm(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = decor.getChildCount() - 1; i >= 0; i--) {
            if (decor.getChildAt(i) instanceof ConfirmPopupView && decor.getChildAt(i).isShown()) {
                return (ConfirmPopupView) decor.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Each call consumes one recorded start, so repeated calls walk through later starts and give
     * null once none are left.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private void generate(PaintingFragment f) {
        f.generateButton.performClick();
        TestServer.settle();
    }

    /**
     * The first tab title of the LoRA bar counts the selected LoRAs out of 5. Tapping "水墨" raises
     * it from 0/5 to 1/5.
     */
    @Test
    public void pageLoadsModelsWithTagTabsAndLoraChoices() {
        PaintingFragment f = open(null);
        assertEquals("[推荐, 全部, 写实, 人像, 动漫, 风景, 插画, 其他]", f.checkpointTagTabs.titles.toString());
        assertEquals("[已选择(0/5), 推荐, 全部, 国风, 科幻, 3D, 动漫, 其他]", f.loraTagTabs.titles.toString());
        assertEquals("通用写实", f.previewTitleView.getText().toString());
        assertEquals("写实", f.previewTagView.getText().toString());
        assertTrue(f.pageInfo.disabledPrompt.contains("nude"));

        // Filtering the checkpoints by the "动漫" tag leaves one entry, and tapping it moves the
        // preview to that model.
        tap(f.checkpointTagTabs, "动漫");
        assertEquals(1, f.checkpointAdapter.getItemCount());
        tap(f.getActivity(), "二次元");
        assertEquals("二次元", f.previewTitleView.getText().toString());

        tap(f.getActivity(), "水墨");
        assertEquals("已选择(1/5)", f.loraTagTabs.titles.get(0));
        // The LoRA's default weight is 0.8, as the lora string in the generate test shows, and one
        // press of weight_increase gives 0.81.
        f.loraRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.weight_increase).performClick();
        TestServer.settle();
        assertEquals(0.81f, f.pageInfo.loraList.get(0).weight, 0.001f);
        tap(f.loraTagTabs, "全部");
        // Forcing the selected count to the limit of 5 makes the next pick refused, so "赛博朋克"
        // (list index 1) stays unselected.
        f.loraAdapter.selectedCount = 5;
        tap(f.getActivity(), "赛博朋克");
        assertFalse(f.pageInfo.loraList.get(1).selected);
    }

    @Test
    public void tabsShowTheCostAndVipChoicesOpenTheVipScreen() {
        login("p8-tabs");
        PaintingFragment f = open(null);
        // One image at the default settings costs 5, shown as "-5". Choosing 4 images raises it to
        // 16, the same value the cost table gives for count index 1.
        assertEquals("-5", f.costView.getText().toString());
        tap(f.countTabs, "4张");
        assertEquals("-16", f.costView.getText().toString());

        tap(f.qualityTabs, "高清");
        // For a user without VIP the quality ends at index 1 and a confirm popup asks for VIP. Its
        // confirm button starts VipActivity.
        assertEquals(1, f.qualityTabs.getSelectedIndex());
        ConfirmPopupView vip = confirm(f.getActivity());
        assertEquals("开通星绘会员后才可以高清绘制！", vip.content.toString());
        vip.findViewById(R.id.tv_confirm).performClick();
        assertEquals(VipActivity.class.getName(), next(f.getActivity()).getComponent().getClassName());
    }

    @Test
    public void randomPromptHelperPopupClearAndLastPromptRestored() {
        PaintingFragment f = open(null);
        f.getView().findViewById(R.id.tv_random).performClick();
        TestServer.settle();
        // The random button fills the prompt from the server. Only non-emptiness is checked, since
        // the text varies.
        assertFalse(f.promptEdit.getText().toString().isEmpty());

        f.getView().findViewById(R.id.tv_clean).performClick();
        assertEquals("", f.promptEdit.getText().toString());
        f.getView().findViewById(R.id.tv_more).performClick();
        TestServer.settle();
        // Walking the helper's category tree down to a leaf inserts that term followed by a comma.
        tap(f.getActivity(), "人物");
        tap(f.getActivity(), "性别与人数");
        tap(f.getActivity(), "女孩");
        assertEquals("女孩,", f.promptEdit.getText().toString());
        // A search hit is inserted as its English text.
        f.getView().findViewById(R.id.tv_more).performClick();
        TestServer.settle();
        ((EditText) f.getActivity().findViewById(R.id.edittext)).setText("男孩");
        TestServer.settle();
        ((ListView) f.getActivity().findViewById(R.id.info_listview)).getChildAt(0).performClick();
        assertEquals("女孩,1boy,", f.promptEdit.getText().toString());
        // Back from a search made inside a level shows the tree again, and its rows open levels.
        f.getView().findViewById(R.id.tv_more).performClick();
        TestServer.settle();
        tap(f.getActivity(), "人物");
        ((EditText) f.getActivity().findViewById(R.id.edittext)).setText("男孩");
        // Pressing back after searching inside a level must bring back the tree. The next tap on
        // "人物" must open that level again and leave the prompt unchanged.
        UserCenterJobsTest.popup(f.getActivity(), PromptToolsPopup.class).onBackPressed();
        TestServer.settle();
        tap(f.getActivity(), "人物");
        assertEquals("女孩,1boy,", f.promptEdit.getText().toString());
        assertNotNull(find(f.getActivity().getWindow().getDecorView(), "性别与人数"));

        // A fresh MainActivity reads conf_last_prompt into the prompt box. This shows the last
        // prompt survives a restart of the screen.
        AppPreferences.getInstance().preferences.edit().putString("conf_last_prompt", "a red fox").commit();
        assertEquals("a red fox", open(null).promptEdit.getText().toString());
    }

    @Test
    public void favouritePromptsAreSavedListedPinnedDeletedAndChosen() {
        PaintingFragment f = open(null);
        f.promptEdit.setText("moon over a lake");
        f.getView().findViewById(R.id.tv_history).performClick();
        // tv_history starts FavoritePromptActivity for a result. The test builds that activity
        // from the recorded intent, because Robolectric does not launch it.
        Intent request = shadowOf(main.get()).peekNextStartedActivityForResult().intent;
        FavoritePromptActivity store = Robolectric.buildActivity(FavoritePromptActivity.class, request).setup().get();
        PromptAddToFavoritePopup add = store.addPopup;
        // The current prompt of the painting tab arrives in the add popup's negativeEdit field,
        // not in promptEdit.
        assertEquals("moon over a lake", add.negativeEdit.getText().toString());
        add.promptEdit.setText("月夜");
        add.saveButton.performClick();
        store.findViewById(R.id.add_prompt_button).performClick();
        store.addPopup.promptEdit.setText("森林");
        store.addPopup.negativeEdit.setText("deep forest");
        store.addPopup.saveButton.performClick();
        // Saving is asynchronous, so the loop settles up to 20 times until both prompts are
        // listed. The newest, "森林", is shown first.
        for (int i = 0; i < 20 && store.prompts.size() < 2; i++) TestServer.settle();
        assertEquals("森林", store.prompts.get(0).title);

        tap(store, "月夜");
        // Menu labels carry two leading spaces, which the exact text match in find needs.
        tap(store, "  置顶");
        // Pinning also completes asynchronously. The loop waits until the first entry has a
        // non-zero `top`.
        for (int i = 0; i < 20 && store.prompts.get(0).top == 0; i++) TestServer.settle();
        assertEquals("月夜", store.prompts.get(0).title);
        // A pinned row's title is shown with the "【置顶】" prefix.
        tap(store, "【置顶】月夜");
        tap(store, "  删除");
        assertEquals(1, store.prompts.size());
        // Deleting removes the row from both the on-screen list and the Room table behind
        // promptDao, leaving one of each.
        assertEquals(1, AppPreferences.getInstance().database.promptDao().getAll().size());

        tap(store, "森林");
        tap(store, "  使用");
        assertTrue(store.isFinishing());
        // "使用" finishes the store with a result. Delivering that result by hand puts the chosen
        // entry's second field, "deep forest", into the prompt box.
        shadowOf(main.get()).receiveResult(request, Activity.RESULT_OK, shadowOf(store).getResultIntent());
        assertEquals("deep forest", f.promptEdit.getText().toString());
    }

    @Test
    public void generateDrawsPollsProgressAndOpensTheFinishedImages() throws Exception {
        login("p8-draw");
        PaintingFragment f = open(null);
        // A new account on the test server holds 100 points.
        assertEquals("可用羽毛：100", f.pointsView.getText().toString());
        f.promptEdit.setText("a cat");
        tap(f.getActivity(), "水墨");
        generate(f);
        JSONObject req = sent.get(0);
        assertEquals("1", req.getString("batch_size"));
        // The selected LoRA is sent as a comma, a <lora:name:weight> tag with weight 0.8, and then
        // its trigger words.
        assertEquals(",<lora:ink_wash:0.8>ink wash painting", req.getString("lora"));
        assertEquals("realistic_v5", req.getJSONObject("override_settings").getString("sd_model_checkpoint"));

        // Generating starts PaintingActivity, which the test builds from the recorded intent.
        Intent painting = next(f.getActivity());
        PaintingActivity p = Robolectric.buildActivity(PaintingActivity.class, painting).setup().get();
        TestServer.settle();
        assertEquals("正在排队(1)", p.statusText.getText().toString());
        assertEquals(1, p.adContainer.getChildCount());
        // idleFor advances the main looper clock so the next status poll fires. After 3 s the task
        // is drawing and a preview image is set. One more second finishes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TestServer.settle();
        assertEquals("正在加紧绘制中，请稍后...", p.statusText.getText().toString());
        assertNotNull(p.paintImage.getDrawable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestServer.settle();
        assertEquals("绘制完成", p.statusText.getText().toString());
        // On completion the painting screen finishes and starts CreationDetailsActivity with a
        // `data_list` of one item.
        assertTrue(p.isFinishing());

        Intent details = next(p);
        ArrayList<CreationsItem> items = details.getParcelableArrayListExtra("data_list");
        assertEquals(1, items.size());
        CreationDetailsActivity shown = Robolectric.buildActivity(CreationDetailsActivity.class, details).setup().get();
        assertFalse(shown.isFinishing());
        assertEquals(1, shown.viewPager.getAdapter().getItemCount());

        // Pausing and resuming MainActivity refreshes the user's data. 100 points minus the cost
        // of 5 leaves 95.
        main.pause().resume();
        TestServer.settle();
        assertEquals("可用羽毛：95", f.pointsView.getText().toString());
    }

    @Test
    public void aPauseAndResumeBeforeTheNextPollKeepsOnePollGoing() throws Exception {
        login("p8-resume");
        PaintingFragment f = open(null);
        f.promptEdit.setText("a fox");
        generate(f);
        ActivityController<PaintingActivity> painting = Robolectric.buildActivity(PaintingActivity.class, next(f.getActivity())).setup();
        // Clearing earlier recorded starts means the checks below see only what the painting
        // screen itself starts.
        shadowOf(painting.get()).clearNextStartedActivities();
        TestServer.settle();
        assertTrue(painting.get().statusText.getText().toString().startsWith("正在排队("));
        // The resume falls between two polls. If it started a second poll chain, the finished task
        // would open the details screen twice.
        painting.pause().resume();
        TestServer.settle();
        assertEquals("正在加紧绘制中，请稍后...", painting.get().statusText.getText().toString());

        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            TestServer.settle();
        }
        assertTrue(painting.get().isFinishing());
        assertEquals(CreationDetailsActivity.class.getName(), next(painting.get()).getComponent().getClassName());
        // Exactly one details screen is started, so a second next() finds nothing.
        assertNull(next(painting.get()));
    }

    @Test
    public void generateRefusesLoggedOutBannedWordsAndTooFewPoints() {
        PaintingFragment f = open(null);
        generate(f);
        // Logged out, generating shows the default-prompt confirm popup and sends nothing.
        assertEquals(f.getString(R.string.message_default_prompt), confirm(f.getActivity()).content.toString());

        login("p8-refused");
        // "nude" is in the page's disabledPrompt list, so this prompt is refused with a toast.
        f.promptEdit.setText("a nude figure");
        generate(f);
        assertEquals("提示词中包含禁关键词，请移除后再试！", ShadowToast.getTextOfLatestToast());
        f.promptEdit.setText("a tree");
        // With 4 points against a cost of 5, the shortfall popup appears. None of the three
        // refusals sends a request.
        UserManager.getInstance().user.point = 4;
        generate(f);
        assertEquals("您的可用羽毛不足 5 请在个人中心获取羽毛后再试！", confirm(f.getActivity()).content.toString());
        assertTrue(sent.isEmpty());
    }

    @Test
    public void generateWithoutPageDataLoadsItFirst() {
        login("p8-nodata");
        // With the page-info request failing, the tab opens with pageInfo left null.
        pageDataFails = true;
        PaintingFragment f = open(null);
        assertNull(f.pageInfo);
        pageDataFails = false;
        // The first press only loads the missing page data and sends no paint request. The second
        // press then paints.
        generate(f);
        assertNotNull(f.pageInfo);
        assertTrue(sent.isEmpty());
        generate(f);
        assertEquals(1, sent.size());
    }

    @Test
    public void failureCodesShowTheirDialogs() {
        login("p8-limits");
        PaintingFragment f = open(null);
        // Repeated presses queue tasks until the server refuses. After six presses the task-limit
        // popup is showing, and its "获取VIP" button starts VipActivity.
        for (int i = 0; i < 6; i++) generate(f);
        ConfirmPopupView limit = confirm(f.getActivity());
        assertEquals("任务数量限制", limit.title.toString());
        assertEquals("获取VIP", limit.confirmText.toString());
        shadowOf(f.getActivity()).clearNextStartedActivities();
        limit.findViewById(R.id.tv_confirm).performClick();
        assertEquals(VipActivity.class.getName(), next(f.getActivity()).getComponent().getClassName());

        // The callback is called directly with code -2001. Its confirm button opens
        // PaintingActivity for a task the server does not have, which shows a toast and finishes.
        new PaintingTaskCallback(f).onFailure(-2001, "排队中的任务已达上限（50个）");
        confirm(f.getActivity()).findViewById(R.id.tv_confirm).performClick();
        PaintingActivity view = Robolectric.buildActivity(PaintingActivity.class, next(f.getActivity())).setup().get();
        TestServer.settle();
        assertEquals("任务不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(view.isFinishing());

        // An unknown token is rejected by the server. The app then asks to log in again and logs
        // the user out.
        ApiRequest.authToken = "stale";
        generate(f);
        assertTrue(confirm(f.getActivity()).content.toString().endsWith("是否重新登录？"));
        assertFalse(UserManager.getInstance().isLoggedIn());
    }

    @Test
    public void costRuleFollowsCountQualityAndVip() {
        login("p8-cost");
        PaintingFragment f = open(null);
        // Each row reads: quality index, count index, VIP flag, expected cost. For example, {2, 2,
        // 0} costs 64 without VIP and 40 with it, and quality 1 with one image costs 5 while
        // quality 2 costs 10.
        int[][] cases = {{1, 0, 0, 5}, {2, 0, 0, 10}, {1, 1, 0, 16}, {2, 2, 0, 64}, {2, 0, 1, 10}, {1, 1, 1, 10}, {2, 2, 1, 40}};
        for (int[] c : cases) {
            f.qualityTabs.setCurrentIndex(c[0]);
            f.countTabs.setCurrentIndex(c[1]);
            UserManager.getInstance().user.vip = c[2];
            assertEquals(c[3], f.computeCost());
        }
    }

    @Test
    public void sizeTableFollowsRatioAndQuality() throws Exception {
        login("p8-size");
        PaintingFragment f = open(null);
        f.qualityTabs.setCurrentIndex(0);
        // Ratio index 6 at quality 0 sends 512x288 with enable_hr false.
        f.ratioTabs.setCurrentIndex(6);
        generate(f);
        assertEquals("512x288", sent.get(0).getString("width") + "x" + sent.get(0).getString("height"));
        assertFalse(sent.get(0).getBoolean("enable_hr"));

        UserManager.getInstance().user.vip = 1;
        // As a VIP, "高清" with the 2:3 ratio sends 480x720 with enable_hr true.
        tap(f.qualityTabs, "高清");
        tap(f.ratioTabs, "2:3");
        generate(f);
        assertEquals("480x720", sent.get(1).getString("width") + "x" + sent.get(1).getString("height"));
        assertTrue(sent.get(1).getBoolean("enable_hr"));
        assertEquals("开通会员后才可以高清绘制！", confirm(f.getActivity()).content.toString());

        // Feeding the second request back, with the seed set to the string "7", maps 480x720 to
        // ratio index 1 and quality index 2. One image at that quality for a VIP then costs 10.
        f.restoreSettings(sent.get(1).put("seed", "7").toString());
        assertEquals(1, f.ratioTabs.getSelectedIndex());
        assertEquals(2, f.qualityTabs.getSelectedIndex());
        assertEquals("-10", f.costView.getText().toString());
    }

    @Test
    public void drawTheSameFillsPromptSeedSizeQualityAndCheckpoint() throws Exception {
        // "same" is a draw-same payload. Its seed is a string, and its size plus
        // refiner_checkpoint must be mapped back onto the tabs and the model.
        String same = "{\"prompt\":\"sea\",\"seed\":\"42\",\"width\":960,\"height\":540,\"refiner_checkpoint\":\"anime_v3\"}";
        PaintingFragment f = open(new Intent().putExtra("prompt", same));
        // The fill runs only after the main looper has moved forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("sea", f.promptEdit.getText().toString());
        assertEquals(42, f.seed);
        // 960x540 maps to ratio index 6 and quality index 1. At quality 0 the same ratio index
        // gives 512x288.
        assertEquals(6, f.ratioTabs.getSelectedIndex());
        assertEquals(1, f.qualityTabs.getSelectedIndex());
        assertEquals("二次元", f.previewTitleView.getText().toString());
    }

    @Test
    public void paintingScreenRefusesBackForThreeSeconds() throws InterruptedException {
        login("p8-back");
        PaintingActivity p = Robolectric.buildActivity(PaintingActivity.class,
                new Intent().putExtra("taskid", "0")).create().start().get();
        p.onBackPressed();
        assertFalse(p.isFinishing());
        assertEquals("为防止恶意连续添加绘制任务，请在3秒后再返回，请您谅解！", ShadowToast.getTextOfLatestToast());
        // A real 3.1 s sleep, not looper time, is what lets the second back press pass the
        // 3-second window.
        Thread.sleep(3100);
        p.onBackPressed();
        assertTrue(p.isFinishing());
    }
}

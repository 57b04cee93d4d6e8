package com.cn.talrolor.aipaint.fragment;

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
import org.robolectric.Robolectric;

import app.creations.AiCreation;
import app.creations.AiCreationDao;
import app.image.ImageManager;
import app.image.RequestDispatchTask;
import app.image.ResponseCallback;
import app.image.ShareAndSaveTask;
import app.prefs.AppPreferences;
import executor.ExecutorHolder;

/** Set-up of the creations tests (issue 9): a logged-in user, paintings, album rows, shares. */
public final class CreationsSetup {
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

    /** A callback that keeps what a success delivers in box[0]. */
    public static ResponseCallback into(Object[] box) {
        return new ResponseCallback() {
            @Override
            public void onSuccess(Object result, Object extraData) {
                box[0] = result;
            }
        };
    }

    /** Paints n images through txt2img; polls progress until done (its last reply) unless left queued. */
    public static ProgressData paint(String prompt, int n, boolean finish) throws Exception {
        String json = "{\"batch_size\":\"" + n + "\",\"height\":\"512\",\"prompt\":\"" + prompt + "\",\"width\":\"512\"}";
        HashMap<String, String> form = new HashMap<>();
        form.put("prompt", Base64.encodeToString(json.getBytes("UTF-8"), Base64.DEFAULT));
        Object[] box = new Object[1];
        ImageManager.getInstance().requestUrl("https://www.paintservice.example/sdapi/v1/", "txt2img", form, into(box));
        TestServer.settle();
        String taskId = new JSONObject((String) box[0]).getString("taskid");
        for (int i = 0; finish && i < 3; i++) {
            ExecutorHolder.getInstance().executor.execute(new RequestDispatchTask(ImageManager.getInstance(), taskId, into(box), 0));
            TestServer.settle();
        }
        return finish ? (ProgressData) box[0] : null;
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

    /** Shares an album creation to the plaza, under the given topics, through the app's share upload. */
    public static void shareToPlaza(CreationsItem item, String topics) {
        Object[] box = new Object[1];
        ImageManager.getInstance().requestApi("share_page_generate_group_id", new HashMap<>(), into(box));
        TestServer.settle();
        Object[] options = {box[0], 0, 0, "", topics, box[0] + "_0", 0};
        ExecutorHolder.getInstance().executor.execute(new ShareAndSaveTask(ImageManager.getInstance(), item, options, into(box)));
        TestServer.settle();
    }

    /** Selects the creations tab and plays the page's part: it has finished loading. */
    public static CreationsFragment showCreations(MainActivity home) {
        home.selectTab(2);
        TestServer.settle();
        CreationsFragment fragment = home.creationsFragment;
        shadowOf(fragment.creationsList).getWebViewClient().onPageFinished(fragment.creationsList, "file:///android_asset/html/creations.html");
        return fragment;
    }

    /** The page's tab bar: a tap on a tab, and the list shown 300 ms later. */
    public static void tab(CreationsFragment fragment, int tab) {
        fragment.bridge.onTabItemClicked(tab);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    public static ArrayList<Integer> ids(ArrayList<CreationsItem> items) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (CreationsItem item : items) ids.add(item.getId());
        return ids;
    }

    /** Confirms the notice shown over the activity and returns its title, or null if none shows. */
    public static String confirmNotice(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            View child = decor.getChildAt(i);
            if (child instanceof ConfirmPopupView && child.isShown()) {
                child.findViewById(R.id.tv_confirm).performClick();
                return ((ConfirmPopupView) child).title.toString();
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
}

/*
 * A Runnable whose kind picks one of eight jobs, each casting target to a different type. The jobs
 * page saved creations from the database, reload favorite prompts, check the stored login token,
 * apply page data or tabs, report a delete success, show an image viewer, or size the backgrounds
 * of a prompt popup's edit fields. Kinds 0 to 2 query the database or network on the running
 * thread and post their UI changes with runOnUiThread. Kinds 4, 6 and the default change views
 * directly.
 */
package app.action;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import app.creations.AiCreation;
import app.image.ResponseCallback;
import app.image.UserManager;
import app.net.ApiRequest;
import com.cn.talrolor.aipaint.activity.CreationSelectActivity;
import com.cn.talrolor.aipaint.activity.FavoritePromptActivity;
import com.cn.talrolor.aipaint.activity.MainActivity;
import com.cn.talrolor.aipaint.bean.databean.CreationsItem;
import com.cn.talrolor.aipaint.fragment.CreationsFragment;
import com.cn.talrolor.aipaint.fragment.PaintingFragment;
import com.cn.talrolor.aipaint.manager.RequestManage;
import com.cn.talrolor.aipaint.net.httprequest.ResponseBean;
import com.cn.talrolor.aipaint.views.ImageViewer;
import com.cn.talrolor.aipaint.views.PromptAddToFavoritePopup;
import app.prefs.AppPreferences;
import util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public final class LoadAndUpdateTask implements Runnable {
    /**
     * Selects the job in run(), and target must be the type that job casts to.
     */
    public final int kind;
    public final Object target;

    public LoadAndUpdateTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0 -> {
                CreationSelectActivity activity = ((CreationSelectActivity) target);
                // page is used as the total number of saved creations. It is read from the
                // database only while it is 0, so later pages reuse the first count. LoadTask kind
                // 0 compares it with items.size() to decide whether more pages remain.
                if (activity.page == 0) {
                    activity.page = AppPreferences.getInstance().database.creationDao().count();
                }
                // The number of items already held is passed as the argument, so repeated calls
                // advance as items grows.
                List<AiCreation> creations = AppPreferences.getInstance().database.creationDao().getCreationsPage(activity.items.size());
                // A null result ends the job without posting anything, so the load-more indicator
                // is not finished on this path.
                if (creations == null) {
                    return;
                }
                ArrayList<CreationsItem> newItems = new ArrayList<>();
                for (AiCreation creation : creations) {
                    newItems.add(new CreationsItem(creation));
                }
                // The new items join the activity's list before the UI task is posted, so the size
                // check in LoadTask kind 0 already counts them. Only the new page is handed over
                // for appending.
                activity.items.addAll(newItems);
                activity.runOnUiThread(new LoadTask(activity, newItems, 0));
            }
            case 1 -> {
                FavoritePromptActivity activity = ((FavoritePromptActivity) target);
                var prompts = AppPreferences.getInstance().database.promptDao().getAll();
                // The adapter's list is refilled on the UI thread, so no layout sees it half-built.
                activity.runOnUiThread(() -> {
                if (activity.prompts != null) {
                    activity.prompts.clear();
                }
                activity.prompts.addAll(prompts);
                new UiUpdateTask(activity, 0).run();
                });
            }
            case 2 -> {
                MainActivity activity = ((MainActivity) target);
                // A missing token reads as empty, which skips the whole check.
                String token = AppPreferences.getInstance().preferences.getString("conf_user_token", "");
                if (token != null && token.length() > 0) {
                    // The token is placed on ApiRequest before the call. postForm returns its
                    // reply directly, so this thread waits for the network.
                    ApiRequest.authToken = token;
                    ResponseBean<String> reply = RequestManage.getInstance().postForm("https://www.drawing-app.example/api/get_user_info_by_token", null);
                    String userJson = reply.getResultObj();
                    // If the server answered and no user can be built from the response, the
                    // stored token is cleared so later starts skip it, and UiTask kind 1 shows the
                    // re-login message. A failed request (status -1) keeps the token.
                    if (reply.getStatus() != -1 && !UserManager.getInstance().loadUserFromJson(userJson)) {
                        AppPreferences.getInstance().preferences.edit().putString("conf_user_token", "").apply();
                        activity.runOnUiThread(new UiTask(activity, 1));
                    }
                }
            }
            case 3 -> {
                CreationsFragment.WebBridge creationsFragment = ((CreationsFragment.WebBridge) this.target);
                // The work is delegated to the static applyPageData, using the bridge's fragment.
                CreationsFragment.applyPageData(creationsFragment.fragment);
            }
            case 4 -> {
                PaintingFragment fragment = ((PaintingFragment) target);
                // Passes 0 as the second argument, whereas UiTask kind 2 passes 1 for the lora
                // tabs.
                fragment.checkpointTagTabs.setTabs(fragment.pageInfo.checkpointTags, 0);
            }
            case 5 -> {
                ResponseCallback callback = (ResponseCallback) target;
                // Reports a fixed success message with no second value.
                callback.onSuccess("删除成功", null);
            }
            case 6 -> {
                ImageViewer imageViewer = ((ImageViewer) target);
                imageViewer.setVisibility(View.VISIBLE);
            }
            default -> {
                PromptAddToFavoritePopup popup = ((PromptAddToFavoritePopup) target);
                // A measured width of 0 means the field has not been laid out yet, and then no
                // background is set.
                if (popup.promptEdit.getMeasuredWidth() > 0) {
                    BitmapDrawable background = DensityUtil.createBitmapDrawable(popup.getContext(), popup.promptEdit.getMeasuredWidth(), Color.parseColor("#cccccc"));
                    // Both states of the state drawable use the same bitmap, so the background
                    // does not change with the field's state.
                    popup.promptEdit.setBackgroundDrawable(DensityUtil.createStateDrawable(background, background));
                    // The negative field gets its own bitmap but is sized from promptEdit's width,
                    // so both fields match.
                    BitmapDrawable negativeBackground = DensityUtil.createBitmapDrawable(popup.getContext(), popup.promptEdit.getMeasuredWidth(), Color.parseColor("#cccccc"));
                    popup.negativeEdit.setBackgroundDrawable(DensityUtil.createStateDrawable(negativeBackground, negativeBackground));
                }
            }
        }
    }
}

/*
 * Loads the next page of saved creations from the local database, appends them to the selection
 * page's item list, and posts a ListRefreshTask to the UI thread with the given flag.
 */
package app.action;

import com.cn.talrolor.aipaint.activity.CreationSelectActivity;
import com.cn.talrolor.aipaint.bean.databean.CreationsItem;

import app.creations.AiCreation;
import app.prefs.AppPreferences;

import java.util.List;

public final class CreationListLoader implements Runnable {
    public final CreationSelectActivity activity;   // 创作选择页面
    public final boolean showAfterLoad;    // 传递给列表刷新任务的标志

    public CreationListLoader(CreationSelectActivity activity, boolean showAfterLoad) {
        this.activity = activity;
        this.showAfterLoad = showAfterLoad;
    }

    @Override
    public void run() {
        // A page value of 0 means the count is not loaded yet, so the total number of creations is
        // fetched once and cached in page.
        if (activity.page == 0) {
            activity.page = AppPreferences.getInstance().database.creationDao().count();
        }
        // The current list size serves as the offset, so each run appends the following page. A
        // null result skips both the append and the refresh.
        List<AiCreation> creations = AppPreferences.getInstance().database.creationDao().getCreationsPage(activity.items.size());
        if (creations != null) {
            for (AiCreation creation : creations) {
                CreationsItem item = new CreationsItem(creation);
                activity.items.add(item);
            }
            activity.runOnUiThread(new ListRefreshTask(activity, showAfterLoad));
        }
    }
}

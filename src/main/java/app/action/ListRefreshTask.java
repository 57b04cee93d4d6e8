/*
 * Serializes the activity's whole item list to JSON, sets it as the selector's list data, and
 * closes the pull-to-refresh indicator only when refresh was requested.
 */
package app.action;

import com.cn.talrolor.aipaint.activity.CreationSelectActivity;

public final class ListRefreshTask implements Runnable {
    public final CreationSelectActivity activity;
    public final boolean refresh;

    public ListRefreshTask(CreationSelectActivity activity, boolean refresh) {
        this.activity = activity;
        this.refresh = refresh;
    }

    @Override
    public final void run() {
        // The full list is sent here, whereas LoadTask kind 0 appends only a newly loaded page.
        activity.selector.setListData(activity.gson.toJson(activity.items));
        if (refresh) {
            activity.refreshLayout.finishRefresh();
        }
    }
}

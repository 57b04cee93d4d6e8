/*
 * Runs on the UI thread to redraw the share page's creation list. When showFinished is set, it
 * also tells the user the work was already shared and closes the page.
 */
package app.action;

import com.cn.talrolor.aipaint.activity.CreationShareActivity;

import app.util.ToastUtil;

public final class CreationShareRefreshTask implements Runnable {
    public final CreationShareActivity activity;   // 创作分享页面
    public final boolean showFinished; // 是否提示已分享并关闭页面

    public CreationShareRefreshTask(CreationShareActivity activity, boolean showFinished) {
        this.activity = activity;
        this.showFinished = showFinished;
    }

    @Override
    public void run() {
        // The adapter is refreshed before the optional finish, so the list matches the data in
        // both cases.
        activity.creationRecycler.getAdapter().notifyDataSetChanged();
        if (showFinished) {
            ToastUtil.showToast("此作品已经分享过了！");
            activity.finish();
        }
    }
}

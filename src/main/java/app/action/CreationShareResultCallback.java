/*
 * Serves the creation share page as two callbacks. First, as an activity result: the returned
 * "ids" string goes to a BackgroundTask with mode 1 on the shared executor. Second, as a selection
 * popup listener: the choice sets the share scope.
 */
package app.action;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.cn.talrolor.aipaint.activity.CreationShareActivity;

import executor.ExecutorHolder;
import com.lxj.xpopup.interfaces.OnSelectListener;

public final class CreationShareResultCallback implements ActivityResultCallback, OnSelectListener {
    public final CreationShareActivity activity;   // 创作分享页面

    public CreationShareResultCallback(CreationShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Object result) {
        ActivityResult activityResult = (ActivityResult) result;
        // A result that is not OK, or that has no data, is ignored, and no background work starts.
        if (activityResult.getResultCode() == Activity.RESULT_OK) {
            Intent data = activityResult.getData();
            if (data != null) {
                String ids = data.getStringExtra("ids");
                ExecutorHolder.getInstance().executor.execute(new BackgroundTask(activity, ids, 1));
            }
        }
    }

    @Override
    public void onSelect(int index, String summary) {
        // The index is stored on the page and the chosen label becomes the row's summary.
        activity.scopeIndex = index;
        activity.scopeSettingItem.setSummary(summary);
    }
}

/*
 * Routes popup confirms, activity results, list clicks and selections to one of several screens,
 * picking the screen by the int mode given at construction and casting target to that screen's
 * type. Each listener method reads mode, or ignores it, and then writes fields or calls methods on
 * the target. Target and mode must therefore match a pairing handled below, or the cast throws
 * ClassCastException. Mode 0 results clear BaseActivity's loading state, and other results only
 * flag a PaintingFragment for refresh.
 */
package app.action;

import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.callback.PaintingTaskCallback;
import app.prefs.AppPreferences;
import com.cn.talrolor.aipaint.activity.BaseActivity;
import com.cn.talrolor.aipaint.activity.CreationDetailsActivity;
import com.cn.talrolor.aipaint.activity.CreationShareActivity;
import com.cn.talrolor.aipaint.activity.PaintingActivity;
import com.cn.talrolor.aipaint.activity.UserInfoActivity;
import com.cn.talrolor.aipaint.adapter.TopicListAdapter;
import com.cn.talrolor.aipaint.fragment.PaintingFragment;
import com.cn.talrolor.aipaint.views.MagicLineIndicator;

/**
 * Shared callback for several screens; the behaviour is selected by {@code mode}.
 */
public final class ActionCallback
        implements OnConfirmListener, ActivityResultCallback, TopicListAdapter.OnItemClickListener, OnSelectListener, MagicLineIndicator.IndicatorClickListener {

    /**
     * The screen or helper the events act on; its runtime type must match what the chosen mode
     * casts it to.
     */
    public final Object target;
    public final int mode;

    public ActionCallback(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onActivityResult(Object result) {
        // Mode 0 expects a BaseActivity; every other mode expects a PaintingFragment.
        switch (this.mode) {
            case 0:
                BaseActivity baseActivity = (BaseActivity) this.target;
                ActivityResult activityResult = (ActivityResult) result;
                // Loading is hidden whatever the result code, so a cancelled result still clears
                // it; only RESULT_OK goes on to checkInviteCode.
                baseActivity.toggleLoading(false);
                if (activityResult.getResultCode() == Activity.RESULT_OK) {
                    baseActivity.checkInviteCode();
                }
                break;
            default:
                PaintingFragment paintingFragment = (PaintingFragment) this.target;
                ActivityResult paintingResult = (ActivityResult) result;
                if (paintingResult.getResultCode() != Activity.RESULT_OK) {
                    return;
                }
                // Only sets a flag for the fragment to read later; nothing is reloaded here, and
                // non-OK results leave the flag unchanged.
                paintingFragment.needsRefresh = true;
                break;
        }
    }

    @Override
    public void onConfirm() {
        // Mode 1 expects a CreationDetailsActivity; any other mode treats target as a
        // PaintingTaskCallback and works through its fragment.
        switch (this.mode) {
            default:
                PaintingTaskCallback paintingTaskCallback = (PaintingTaskCallback) this.target;
                Intent intent = new Intent();
                intent.setClass(paintingTaskCallback.paintingFragment.getContext(), PaintingActivity.class);
                // The extra's key and value are both the literal string taskid.
                intent.putExtra("taskid", "taskid");
                paintingTaskCallback.paintingFragment.startActivity(intent);
                break;
            case 1:
                CreationDetailsActivity creationDetailsActivity = (CreationDetailsActivity) this.target;
                // The preference is stored before saveCurrent runs.
                AppPreferences.getInstance().preferences.edit().putBoolean("pref_download_and_save_prompt", true).apply();
                creationDetailsActivity.saveCurrent();
                break;
        }
    }

    @Override
    public void onItemClick(int index) {
        CreationShareActivity creationShareActivity = (CreationShareActivity) this.target;
        // Removal comes before notifyItemRemoved, so the adapter sees the shortened list when it
        // updates that position.
        creationShareActivity.selectedTopics.remove(index);
        creationShareActivity.selectedTopicAdapter.notifyItemRemoved(index);
    }

    @Override
    public void onSelect(int position, String text) {
        UserInfoActivity userInfoActivity = (UserInfoActivity) this.target;
        // The chosen position is kept as the view's tag and the text as its visible summary.
        userInfoActivity.ageItem.setTag(position);
        userInfoActivity.ageItem.setSummary(text);
    }
}

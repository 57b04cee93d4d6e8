/*
 * Wraps one holder for three callbacks, and each casts it to a different class. The activity
 * result marks the user center fragment for a fresh resume. The confirm opens the VIP page from a
 * painting task. The selection sets the share style on the share page. Each instance must be
 * registered only for the callback that matches its holder's class.
 */
package app.action;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.cn.talrolor.aipaint.activity.CreationShareActivity;
import com.cn.talrolor.aipaint.fragment.UserCenterFragment;

import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;
import app.callback.PaintingTaskCallback;

public final class ShareResultHandler implements OnSelectListener, OnConfirmListener, ActivityResultCallback {
    public final Object holder;   // 数据持有者

    public ShareResultHandler(Object holder) {
        this.holder = holder;
    }

    @Override
    public void onActivityResult(Object result) {
        UserCenterFragment fragment = (UserCenterFragment) holder;
        ActivityResult activityResult = (ActivityResult) result;
        if (activityResult.getResultCode() == Activity.RESULT_OK) {
            // Only an OK result sets firstResume, so a cancelled result leaves the fragment
            // unchanged.
            fragment.firstResume = true;
        }
    }

    @Override
    public void onConfirm() {
        PaintingTaskCallback dataHolder = (PaintingTaskCallback) holder;
        dataHolder.paintingFragment.openVip();
    }
    @Override
    public void onSelect(int index, String summary) {
        CreationShareActivity activity = (CreationShareActivity) holder;
        // The index is stored on the page and the chosen label shows as the style row's summary.
        activity.styleIndex = index;
        activity.styleSettingItem.setSummary(summary);
    }
}

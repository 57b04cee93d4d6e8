/*
 * Handles three kinds of tap, chosen by kind. 0 forwards an add row in the creation-share list to
 * CreationShareActivity.openCreationSelect. 1 claims the reward for the task at the row's
 * position, and any other value runs the fragment's daily check-in. The claim sends the task's id
 * and cid to the claim_tasks_reward API through ImageManager, and a UserCenterRefreshCallback
 * bound to the same fragment handles the reply.
 */
package app.clicks;

import android.view.View;

import com.cn.talrolor.aipaint.activity.CreationShareActivity;
import com.cn.talrolor.aipaint.adapter.CreationShareAdapter;
import com.cn.talrolor.aipaint.adapter.UserTaskAdapter;
import com.cn.talrolor.aipaint.bean.databean.UserTaskInfo;
import com.cn.talrolor.aipaint.fragment.UserCenterFragment;

import app.callback.UserCenterRefreshCallback;

import app.image.ImageManager;

import java.util.HashMap;

public final class ShareTaskClickListener implements View.OnClickListener {
    // Selects which kind of object target holds and what a click does.
    public final int kind;
    /**
     * Its runtime type must match kind: CreationShareAdapter.ViewAddHolder for 0,
     * UserTaskAdapter.UserTaskViewHolder for 1, and UserCenterFragment for any other value.
     */
    public final Object target;

    public ShareTaskClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 0) {
            CreationShareAdapter.ViewAddHolder viewAddHolder = (CreationShareAdapter.ViewAddHolder)this.target;
            var listener = viewAddHolder.adapter.listener;
            if (listener != null) {
                ((CreationShareActivity)listener).openCreationSelect(
                        viewAddHolder.getAbsoluteAdapterPosition());
            }
        } else if (kind != 1) {
            var fragment = (UserCenterFragment) this.target;
            fragment.dailyCheckIn();
        } else {
            var userTaskViewHolder = (UserTaskAdapter.UserTaskViewHolder) this.target;
            var listener = userTaskViewHolder.adapter.claimListener;
            if (listener != null) {
                int absoluteAdapterPosition = userTaskViewHolder.getAbsoluteAdapterPosition();
                var userCenterFragment = (UserCenterFragment) listener;
                // The task is read from the fragment's tasks list at the row's absolute position;
                // its id and cid are sent as decimal strings under the keys tid and cid.
                UserTaskInfo userTaskInfo = (UserTaskInfo) userCenterFragment.tasks.get(absoluteAdapterPosition);
                HashMap<String, String> params = new HashMap<>();
                params.put("tid", String.valueOf(userTaskInfo.id));
                params.put("cid", String.valueOf(userTaskInfo.cid));
                ImageManager.getInstance()
                        .requestApi("claim_tasks_reward", params, new UserCenterRefreshCallback(userCenterFragment));
            }
        }
    }
}

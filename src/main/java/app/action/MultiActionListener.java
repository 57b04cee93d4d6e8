/*
 * One object serving six listener roles for several screens. onItemClick and onActivityResult
 * choose their target type by kind. onConfirm, onTabSelected and onCancel each cast target to one
 * fixed type, so an instance works only for the roles whose cast matches the object passed in.
 */
package app.action;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.bumptech.glide.Glide;
import com.cn.talrolor.aipaint.activity.CreationDetailsActivity;
import com.cn.talrolor.aipaint.activity.CreationShareActivity;
import com.cn.talrolor.aipaint.activity.UserInfoActivity;
import com.cn.talrolor.aipaint.adapter.TopicListAdapter;
import com.cn.talrolor.aipaint.fragment.CreationsFragment;
import com.cn.talrolor.aipaint.fragment.PlazaFragment;
import com.cn.talrolor.aipaint.fragment.UserCenterFragment;
import com.cn.talrolor.aipaint.views.AiNavBar;
import com.cn.talrolor.aipaint.views.PromptToolsPopup;
import com.cn.talrolor.aipaint.views.TopicPicker;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import app.prefs.AppPreferences;
import app.util.ToastUtil;

public final class MultiActionListener implements OnConfirmListener, TopicListAdapter.OnItemClickListener, OnCancelListener, ActivityResultCallback, AiNavBar.OnTabSelectedListener, PromptToolsPopup.PromptSelectListener {
    /**
     * Read only by onItemClick (1 or any other value) and onActivityResult (3, 6 or any other
     * value).
     */
    public final int kind;
    public final Object target;

    public MultiActionListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onConfirm() {
        CreationDetailsActivity activity = (CreationDetailsActivity) this.target;
        // The download-and-share prompt flag is stored before sharing starts.
        AppPreferences.getInstance().preferences.edit().putBoolean("pref_download_and_share_prompt", true).apply();
        activity.shareCurrent();
    }

    @Override
    public final void onTabSelected(View view, int id) {
        CreationsFragment fragment = (CreationsFragment) this.target;
        // Tab 0 offers four actions with ids 0 to 3. Tab 1 has no download, so its ids shift down
        // by one: 0 save, 1 share, 2 delete. Other tab indexes and ids do nothing.
        if (fragment.tabIndex == 0) {
            // In tab 0, an item still being drawn blocks every action. The current pager page must
            // be a valid index into items.
            if (fragment.items.get(fragment.viewPager.getCurrentItem()).queue) {
                ToastUtil.showToast("作品正在绘制中，不支持当前操作！");
            } else if (id == 0) {
                fragment.bridge.onDownloadClick(fragment.viewPager.getCurrentItem());
            } else if (id == 1) {
                fragment.bridge.onSaveClick(fragment.viewPager.getCurrentItem());
            } else if (id == 2) {
                fragment.bridge.onShareClick(fragment.viewPager.getCurrentItem());
            } else if (id == 3) {
                fragment.bridge.onDeleteClicked(fragment.viewPager.getCurrentItem());
            }
        } else if (fragment.tabIndex == 1) {
            if (id == 0) {
                fragment.bridge.onSaveClick(fragment.viewPager.getCurrentItem());
            } else if (id == 1) {
                fragment.bridge.onShareClick(fragment.viewPager.getCurrentItem());
            } else if (id == 2) {
                fragment.bridge.onDeleteClicked(fragment.viewPager.getCurrentItem());
            }
        }
    }

    @Override
    public final void onItemClick(int position) {
        switch (this.kind) {
            case 1 -> {
                CreationShareActivity activity = ((CreationShareActivity) target);
                // Only the text before the "@#@" separator is used as the topic, so "cat@#@12"
                // yields "cat".
                String topic = activity.recommendTopics.get(position).split("@#@")[0];
                // Duplicates are checked before the limit, so re-adding an existing topic when 9
                // are selected still reports the duplicate.
                if (activity.selectedTopics.contains(topic)) {
                    ToastUtil.showToast("话题 #" + topic + " 已添加");
                } else if (activity.selectedTopics.size() >= 9) {
                    ToastUtil.showToast("最多添加9个话题");
                } else {
                    activity.selectedTopics.add(topic);
                    // The new topic is last, so the insert is announced at size - 1 and the list
                    // scrolls to the final position.
                    activity.selectedTopicAdapter.notifyItemInserted(activity.selectedTopics.size() - 1);
                    activity.selectedTopicRecycler.scrollToPosition(activity.selectedTopicAdapter.getItemCount() - 1);
                }
            }
            default -> {
                TopicPicker picker = ((TopicPicker) target);
                // position must be a valid index in selectedTopics. The item is removed before the
                // adapter is told.
                picker.selectedTopics.remove(position);
                picker.topicAdapter.notifyItemRemoved(position);
                TopicPicker.TopicPickListener listener = picker.listener;
                // A set listener is cast to CreationShareActivity, and its selected-topic adapter
                // is told of the same removal at the same position.
                if (listener != null) {
                    ((CreationShareActivity) listener).selectedTopicAdapter.notifyItemRemoved(position);
                }
            }
        }
    }

    /**
     * Cancelling closes the main activity held by the VersionCheckCallback passed as target.
     */
    @Override
    public final void onCancel() {
        ((VersionCheckCallback) this.target).mainActivity.finish();
    }

    @Override
    public final void onActivityResult(Object result) {
        switch (this.kind) {
            case 3 -> {
                UserInfoActivity activity = ((UserInfoActivity) target);
                ActivityResult activityResult = (ActivityResult) result;
                // Any code other than RESULT_OK, such as a cancelled pick, leaves the screen
                // unchanged.
                if (activityResult.getResultCode() == Activity.RESULT_OK) {
                    // The clip view is shown before loading starts. Glide then loads the returned
                    // URI as a bitmap into a UserInfoAvatarTarget built with the activity.
                    activity.clipImageView.setVisibility(View.VISIBLE);
                    Intent data = activityResult.getData();
                    if (data != null) {
                        Glide.with(activity).asBitmap().load(data.getData()).into(new UserInfoAvatarTarget(activity));
                    }
                }
            }
            case 6 -> {
                PlazaFragment fragment = ((PlazaFragment) target);
                ActivityResult activityResult = (ActivityResult) result;
                if (activityResult.getResultCode() == Activity.RESULT_OK) {
                    Intent data = activityResult.getData();
                    if (data != null) {
                        // A missing extra counts as not followed. clickedIndex must still point at
                        // the image that opened the screen.
                        boolean followed = data.getBooleanExtra("followed", false);
                        fragment.pageInfo.imagesList.get(fragment.clickedIndex).setIsFollow(followed);
                        fragment.imageViewer.refreshItem(fragment.clickedIndex);
                    }
                }
            }
            default -> {
                UserCenterFragment fragment = ((UserCenterFragment) target);
                ActivityResult activityResult = (ActivityResult) result;
                if (activityResult.getResultCode() == Activity.RESULT_OK) {
                    // On RESULT_OK the fragment's host activity is closed.
                    fragment.getActivity().finish();
                }
            }
        }
    }
}

/*
 * Handles two different callbacks depending on the host's class. As a menu listener on the
 * favorite prompts page, it runs the use, edit, pin and delete entries from the menu built by
 * ActionClickListener. As a confirm listener on a CreationsFragment WebBridge, it saves the
 * save-prompt preference and saves one item. The use branch and onConfirm read the position field.
 * The edit, pin and delete branches read the activity's pendingIndex, which was set to the same
 * row before the menu was shown.
 */
package app.action;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.cn.talrolor.aipaint.activity.FavoritePromptActivity;
import com.cn.talrolor.aipaint.fragment.CreationsFragment;
import com.cn.talrolor.aipaint.views.PromptAddToFavoritePopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;

import java.io.File;

import app.creations.PromptEntity;
import app.prefs.AppPreferences;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;
import app.util.ToastUtil;

public final class PromptActionCallback implements OnSelectListener, OnConfirmListener {
    public final Object host;  // 回调持有者
    public final int position; // 提示词位置

    public PromptActionCallback(Object host, int position) {
        this.host = host;
        this.position = position;
    }

    @Override
    public void onSelect(int position, String text) {
        FavoritePromptActivity activity = (FavoritePromptActivity) host;
        switch (position) {
            case 0:
                PromptEntity promptEntity = activity.prompts.get(this.position);
                String prompt = promptEntity.content;
                Intent intent = new Intent();
                intent.putExtra("prompt", prompt);
                // The prompt text is returned to the caller under the "prompt" extra, then the
                // page closes.
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                break;
            case 1:
                PromptEntity entity = activity.prompts.get(activity.pendingIndex);
                PopupInfo popupInfo = new PopupInfo();
                popupInfo.isDestroyOnDismiss = true;
                popupInfo.popupPosition = PopupPosition.Bottom;
                popupInfo.popupAnimation = PopupAnimation.ScrollAlphaFromBottom;
                BasePopupView popup = new PromptAddToFavoritePopup(activity, activity, entity);
                popup.popupInfo = popupInfo;
                // show() returns the popup, which is kept in addPopup on the activity.
                activity.addPopup = (PromptAddToFavoritePopup) popup.show();
                break;
            case 2:
                PromptEntity pinnedPrompt = activity.prompts.get(activity.pendingIndex);
                if (pinnedPrompt.top > 0) {
                    pinnedPrompt.top = 0;
                } else {
                    // Pinning stores the current time in seconds, which keeps top above zero.
                    // Unpinning sets it to 0. This matches the top > 0 test used when the menu was
                    // built.
                    pinnedPrompt.top = (int) (System.currentTimeMillis() / 1000);
                }
                // The changed entity is written back through insert before the page refresh runs.
                AppPreferences.getInstance().database.promptDao().insert(pinnedPrompt);
                activity.refresh();
                break;
            case 3:
                PromptEntity deletedPrompt = activity.prompts.get(activity.pendingIndex);
                // Any picture file is deleted before the database row. A null or empty path skips
                // the file step.
                if (!TextUtils.isEmpty(deletedPrompt.picture)) {
                    new File(deletedPrompt.picture).delete();
                }
                AppPreferences.getInstance().database.promptDao().deleteById(deletedPrompt.id);
                // The in-memory list and the adapter are updated in place, so only the removed row
                // changes instead of the whole list being reloaded.
                activity.prompts.remove(activity.pendingIndex);
                activity.promptAdapter.notifyItemRemoved(activity.pendingIndex);

                // 复用同一个 Toast 显示删除提示
                Toast toast = ToastUtil.toast;
                if (toast == null) {
                    // The first delete creates the shared Toast from the string resource. Later
                    // deletes reset its text and duration before showing it.
                    ToastUtil.toast = Toast.makeText(ToastUtil.context, 2131820608, Toast.LENGTH_SHORT);
                } else {
                    toast.setText(2131820608);
                    ToastUtil.toast.setDuration(Toast.LENGTH_SHORT);
                }
                ToastUtil.toast.show();
                break;
        }
    }

    @Override
    public void onConfirm() {
        CreationsFragment.WebBridge bridge = (CreationsFragment.WebBridge) host;
        // The preference is written with apply before the item at the stored position is saved
        // through the bridge.
        AppPreferences.getInstance().preferences.edit().putBoolean("pref_download_save_prompt", true).apply();
        bridge.saveItem(bridge.fragment.items.get(position), position);
    }
}

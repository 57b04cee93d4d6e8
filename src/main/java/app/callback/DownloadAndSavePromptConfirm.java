/*
 * Confirm handler for the download-and-save prompt. It stores pref_download_and_save_prompt as
 * true, then asks ImageManager to download the item at position, with a DeleteHistoryCallback
 * bound to the same owner and position.
 */
package app.callback;

import app.image.ImageManager;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import app.prefs.AppPreferences;

import com.cn.talrolor.aipaint.fragment.CreationsFragment;
import com.cn.talrolor.aipaint.fragment.DeleteHistoryCallback;

public final class DownloadAndSavePromptConfirm implements OnConfirmListener {
    public final int position;
    public final CreationsFragment.WebBridge owner;

    public DownloadAndSavePromptConfirm(CreationsFragment.WebBridge webBridge, int position) {
        this.owner = webBridge;
        this.position = position;
    }

    @Override
    public void onConfirm() {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        AppPreferences.getInstance().preferences.edit().putBoolean("pref_download_and_save_prompt", true).apply();
        // position must still index fragment.items when the dialog is confirmed, or get throws.
        ImageManager.getInstance().downloadCreation(this.owner.fragment.items.get(this.position), new DeleteHistoryCallback(this.owner, this.position));
    }
}

/*
 * Confirm handler for the download prompt. It stores pref_download_prompt as true, then passes the
 * item at position to ImageManager.uploadCreation with a DownloadCreationCallback bound to the
 * same owner and position.
 */
package app.callback;

import app.image.ImageManager;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import app.prefs.AppPreferences;

import com.cn.talrolor.aipaint.fragment.CreationsFragment;
import com.cn.talrolor.aipaint.fragment.DownloadCreationCallback;

public final class DownloadPromptConfirm implements OnConfirmListener {
    public final int position;
    public final CreationsFragment.WebBridge owner;

    public DownloadPromptConfirm(CreationsFragment.WebBridge webBridge, int position) {
        this.owner = webBridge;
        this.position = position;
    }

    @Override
    public void onConfirm() {
        AppPreferences.getInstance().preferences.edit().putBoolean("pref_download_prompt", true).apply();
        // position must still index fragment.items when the dialog is confirmed, or get throws.
        ImageManager.getInstance().uploadCreation(this.owner.fragment.items.get(this.position), new DownloadCreationCallback(this.owner, this.position));
    }
}

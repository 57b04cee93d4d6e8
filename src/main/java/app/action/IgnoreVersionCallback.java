package app.action;

import com.lxj.xpopup.interfaces.OnConfirmListener;

/**
 * Confirm callback of the ignorable update dialog; opens the captured URL.
 */
public final class IgnoreVersionCallback implements OnConfirmListener {

    public final VersionCheckCallback owner;
    public final String value;

    public IgnoreVersionCallback(VersionCheckCallback owner, String s) {
        this.owner = owner;
        this.value = s;
    }

    /**
     * Opens the URL but, unlike PromptCallback mode 0, leaves MainActivity running.
     */
    @Override
    public void onConfirm() {
        this.owner.mainActivity.openImageUrl(this.value);
    }
}

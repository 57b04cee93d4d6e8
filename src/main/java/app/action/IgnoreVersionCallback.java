package app.action;

import com.lxj.xpopup.interfaces.OnConfirmListener;

/**
 * Confirm callback of the ignorable update dialog; opens the captured URL.
 */
public final class IgnoreVersionCallback implements OnConfirmListener {

    public final VersionCheckCallback owner;
    public final String url;

    public IgnoreVersionCallback(VersionCheckCallback owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    /**
     * Opens the URL but, unlike PromptCallback mode 0, leaves MainActivity running.
     */
    @Override
    public void onConfirm() {
        this.owner.mainActivity.openImageUrl(this.url);
    }
}

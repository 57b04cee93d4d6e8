package app.action;

import com.lxj.xpopup.interfaces.OnConfirmListener;

import app.image.ResponseCallback;

/**
 * Confirm callback that opens the captured URL through the owning callback's activity.
 */
public final class PromptCallback implements OnConfirmListener {

    public final int mode;
    public final ResponseCallback owner;
    public final String value;

    /**
     * owner must be a VersionCheckCallback when t is 0 and an UpdateCheckCallback otherwise.
     */
    public PromptCallback(ResponseCallback r, String s, int t) {
        this.mode = t;
        this.owner = r;
        this.value = s;
    }

    @Override
    public void onConfirm() {
        switch (mode) {
            case 0:
                VersionCheckCallback versionCheckCallback = (VersionCheckCallback) this.owner;

                versionCheckCallback.mainActivity.openImageUrl(this.value);
                // Mode 0 also finishes MainActivity after opening the URL. VersionCheckCallback
                // uses it when the current version is below the minimum.
                versionCheckCallback.mainActivity.finish();
                break;
            default:
                UpdateCheckCallback updateCheckCallback = (UpdateCheckCallback) this.owner;
                updateCheckCallback.activity.openImageUrl(this.value);
                break;
        }
    }

}

package app.action;

import com.lxj.xpopup.interfaces.OnConfirmListener;

import app.image.ResponseCallback;

/**
 * Confirm callback that opens the captured URL through the owning callback's activity.
 */
public final class PromptCallback implements OnConfirmListener {

    public final int mode;
    public final ResponseCallback owner;
    public final String url;

    /**
     * owner must be a VersionCheckCallback when mode is 0 and an UpdateCheckCallback otherwise.
     */
    public PromptCallback(ResponseCallback owner, String url, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void onConfirm() {
        switch (mode) {
            case 0:
                VersionCheckCallback versionCheckCallback = (VersionCheckCallback) this.owner;

                versionCheckCallback.mainActivity.openImageUrl(this.url);
                // Mode 0 also finishes MainActivity after opening the URL. VersionCheckCallback
                // uses it when the current version is below the minimum.
                versionCheckCallback.mainActivity.finish();
                break;
            default:
                UpdateCheckCallback updateCheckCallback = (UpdateCheckCallback) this.owner;
                updateCheckCallback.activity.openImageUrl(this.url);
                break;
        }
    }

}

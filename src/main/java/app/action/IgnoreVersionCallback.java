package app.action;

/**
 * Confirm callback of the ignorable update dialog; opens the captured URL.
 */
public final class IgnoreVersionCallback implements c0.c_2 {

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
    public void a() {
        this.owner.mainActivity.openImageUrl(this.value);
    }
}

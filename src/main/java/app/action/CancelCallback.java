/*
 * Cancel listener whose shared instances differ only in mode; onCancel does nothing, so
 * NONE_CALLBACK and DISMISS_CALLBACK behave alike.
 */
package app.action;

import com.lxj.xpopup.interfaces.OnCancelListener;

/**
 * Prebuilt callback interface for popup events
 */
public final class CancelCallback implements OnCancelListener {

    public CancelCallback(int mode) {
        this.mode = mode;
    }

    public static final CancelCallback NONE_CALLBACK = new CancelCallback(0);
    public static final CancelCallback DISMISS_CALLBACK = new CancelCallback(1);

    public final int mode;

    @Override
    public void onCancel() {
    }

}

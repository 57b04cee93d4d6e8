/*
 * Cancel listener for popups where cancelling needs no action. The constructor ignores its kind
 * argument, so both shared instances behave the same.
 */
package app.action;

import com.lxj.xpopup.interfaces.OnCancelListener;

public final class NoOpCancelListener implements OnCancelListener {
    public NoOpCancelListener(int kind) {
    }

    @Override
    public final void onCancel() {
    }

    public static final NoOpCancelListener CANCEL_ZERO = new NoOpCancelListener(0);
    public static final NoOpCancelListener CANCEL_ONE = new NoOpCancelListener(1);
}

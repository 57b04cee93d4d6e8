package app.action;

import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnCancelListener;

import androidx.activity.result.ActivityResultCallback;

/**
 * Shared instances for popups and results that need no action. Every method does nothing and
 * changes no state.
 */
public final class EmptyCallback implements OnConfirmListener, OnCancelListener, ActivityResultCallback {

    public static final EmptyCallback FRAGMENT = new EmptyCallback(3);
    public static final EmptyCallback NONE = new EmptyCallback(0);
    public static final EmptyCallback PLAZA = new EmptyCallback(2);
    public static final EmptyCallback TOPIC = new EmptyCallback(1);
    public final int mode;

    public EmptyCallback(int mode) {
        this.mode = mode;
    }

    @Override
    public void onConfirm() {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onActivityResult(Object result) {
    }

}

package app.action;

import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnCancelListener;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.cn.talrolor.aipaint.activity.BaseActivity;
import com.cn.talrolor.aipaint.activity.TopicViewActivity;
import com.cn.talrolor.aipaint.fragment.BaseFragment;
import com.cn.talrolor.aipaint.fragment.PlazaFragment;

/**
 * Shared instances for popups and results that need no action. Every method only reads static
 * values or the result code and changes no state.
 */
public final class EmptyCallback implements OnConfirmListener, OnCancelListener, ActivityResultCallback {

    public static final EmptyCallback FRAGMENT = new EmptyCallback(3);
    public static final EmptyCallback NONE = new EmptyCallback(0);
    public static final EmptyCallback PLAZA = new EmptyCallback(2);
    public static final EmptyCallback TOPIC = new EmptyCallback(1);
    public final int mode;

    public EmptyCallback(int type) {
        this.mode = type;
    }

    @Override
    public void onConfirm() {
        String pendingWxCode = BaseActivity.pendingWxCode;
    }

    @Override
    public void onCancel() {
        switch (this.mode) {
            default:
                int plazaZero = PlazaFragment.ZERO;
                break;
            case 1:
                int defaultIndex = TopicViewActivity.defaultIndex;
                break;
        }
    }

    @Override
    public void onActivityResult(Object result) {
        int typeDefault = BaseFragment.TYPE_DEFAULT;
        ((ActivityResult) result).getResultCode();
    }

}

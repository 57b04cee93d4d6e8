// Stands in for XPopup's com.lxj.xpopup.impl.ConfirmPopupView (li-xiaojun/XPopup, not on Maven Central):
// a title, a text, and cancel / confirm buttons. The app fills the fields that XPopup.Builder.asConfirm
// fills.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cn.talrolor.aipaint.R;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ConfirmPopupView extends CenterPopupView {
    public OnCancelListener cancelListener;
    public OnConfirmListener confirmListener;
    /** Always written null by the app; unused. */
    public Object i;
    public CharSequence title, content, hint, cancelText, confirmText;
    public EditText etInput;
    public boolean isHideCancel;
    protected TextView tvTitle, tvContent, tvCancel, tvConfirm;

    public ConfirmPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout._xpopup_center_impl_confirm;
    }

    @Override
    protected void onCreate() {
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm = findViewById(R.id.tv_confirm);
        etInput = findViewById(R.id.et_input);
        tvConfirm.setTextColor(XPopup.getPrimaryColor());
        setTextOrHide(tvTitle, title);
        setTextOrHide(tvContent, content);
        if (!TextUtils.isEmpty(cancelText)) tvCancel.setText(cancelText);
        if (!TextUtils.isEmpty(confirmText)) tvConfirm.setText(confirmText);
        if (isHideCancel) {
            tvCancel.setVisibility(View.GONE);
            findViewById(R.id.xpopup_divider1).setVisibility(View.GONE);
        }
        tvCancel.setOnClickListener(view -> onCancelClick());
        tvConfirm.setOnClickListener(view -> onConfirmClick());
    }

    private static void setTextOrHide(TextView view, CharSequence text) {
        if (TextUtils.isEmpty(text)) view.setVisibility(View.GONE);
        else view.setText(text);
    }

    protected void onCancelClick() {
        if (cancelListener != null) cancelListener.onCancel();
        dismiss();
    }

    protected void onConfirmClick() {
        if (confirmListener != null) confirmListener.onConfirm();
        // This stub closes after every confirm; XPopup's ConfirmPopupView closes after a confirm
        // only when popupInfo.autoDismiss is set.
        dismiss();
    }
}

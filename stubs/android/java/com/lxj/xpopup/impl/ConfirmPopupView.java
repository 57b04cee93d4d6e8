// Stands in for XPopup's com.lxj.xpopup.impl.ConfirmPopupView (li-xiaojun/XPopup, not on Maven Central):
// a title, a text, and cancel / confirm buttons. The app fills the fields that XPopup.Builder.asConfirm
// fills, under the short names of the library's release build (noted at each field).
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
    /** cancelListener */
    public OnCancelListener g;
    /** confirmListener */
    public OnConfirmListener h;
    /** Always written null by the app; unused. */
    public Object i;
    /** title, content, hint, cancelText, confirmText */
    public CharSequence n, o, p, q, r;
    /** et_input */
    public EditText s;
    /** isHideCancel */
    public boolean v;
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
        s = findViewById(R.id.et_input);
        tvConfirm.setTextColor(XPopup.getPrimaryColor());
        setTextOrHide(tvTitle, n);
        setTextOrHide(tvContent, o);
        if (!TextUtils.isEmpty(q)) tvCancel.setText(q);
        if (!TextUtils.isEmpty(r)) tvConfirm.setText(r);
        if (v) {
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
        if (g != null) g.onCancel();
        dismiss();
    }

    protected void onConfirmClick() {
        if (h != null) h.onConfirm();
        dismiss();
    }
}

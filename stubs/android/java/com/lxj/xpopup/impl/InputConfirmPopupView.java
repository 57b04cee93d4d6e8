// Stands in for XPopup's com.lxj.xpopup.impl.InputConfirmPopupView: a ConfirmPopupView with a text field,
// whose confirm hands the typed text on.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;

public class InputConfirmPopupView extends ConfirmPopupView {
    /** The text the field starts with. */
    public CharSequence inputContent;
    public OnCancelListener cancelListener;
    public OnInputConfirmListener inputConfirmListener;

    public InputConfirmPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        etInput.setVisibility(View.VISIBLE);
        etInput.setHint(hint);
        etInput.setText(inputContent);
    }

    @Override
    protected void onCancelClick() {
        if (cancelListener != null) cancelListener.onCancel();
        dismiss();
    }

    @Override
    protected void onConfirmClick() {
        if (inputConfirmListener != null) inputConfirmListener.onConfirm(etInput.getText().toString().trim());
        dismiss();
    }
}

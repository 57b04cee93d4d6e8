// Stands in for XPopup's com.lxj.xpopup.impl.InputConfirmPopupView: a ConfirmPopupView with a text field,
// whose confirm hands the typed text on. Short names of the library's release build, noted at each field.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;

public class InputConfirmPopupView extends ConfirmPopupView {
    /** A constant of the library that the app reads and discards. */
    public static int C;
    /** inputContent: the text the field starts with. */
    public CharSequence z_3;
    /** cancelListener */
    public OnCancelListener A;
    /** inputConfirmListener */
    public OnInputConfirmListener B;

    public InputConfirmPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        s.setVisibility(View.VISIBLE);
        s.setHint(p);
        s.setText(z_3);
    }

    @Override
    protected void onCancelClick() {
        if (A != null) A.onCancel();
        dismiss();
    }

    @Override
    protected void onConfirmClick() {
        if (B != null) B.onConfirm(s.getText().toString().trim());
        dismiss();
    }
}

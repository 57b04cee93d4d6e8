// Stands in for XPopup's com.lxj.xpopup.core.AttachPopupView: the content opens below popupInfo.atView,
// moved by popupInfo.offsetY, and centred on that view when popupInfo.isCenterHorizontal is set.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class AttachPopupView extends BasePopupView {
    public AttachPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected FrameLayout.LayoutParams getContentLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
        if (popupInfo.atView == null) return params;
        int[] at = new int[2];
        popupInfo.atView.getLocationInWindow(at);
        // The popup always opens below the view; XPopup's AttachPopupView opens above it when
        // there is too little room below.
        params.topMargin = at[1] + popupInfo.atView.getHeight() + popupInfo.offsetY;
        params.leftMargin = at[0];
        if (popupInfo.isCenterHorizontal) {
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            params.leftMargin = at[0] + popupInfo.atView.getWidth() / 2 - getResources().getDisplayMetrics().widthPixels / 2;
        }
        return params;
    }
}

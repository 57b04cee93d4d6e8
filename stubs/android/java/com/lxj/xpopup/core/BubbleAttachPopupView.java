// Stands in for XPopup's com.lxj.xpopup.core.BubbleAttachPopupView: an attached popup (drawn without the bubble).
package com.lxj.xpopup.core;

import android.content.Context;

import androidx.annotation.NonNull;

public class BubbleAttachPopupView extends AttachPopupView {
    public BubbleAttachPopupView(@NonNull Context context) {
        super(context);
    }
}

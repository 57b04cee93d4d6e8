/*
 * Bubble-style popup attached to an anchor view, built on XPopup's BubbleAttachPopupView.
 */
package com.cn.talrolor.aipaint.views;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BubbleAttachPopupView;

/**
 * 自定义带有小蛇的Attach类型的弹窗（气泡）
 */
public class CustomBubbleAttachPopup extends BubbleAttachPopupView {
    public CustomBubbleAttachPopup(@NonNull Context context) {
        super(context);
    }

    // 返回自定义弹窗的布局
    @Override
    public int getImplLayoutId() {
        // XPopup inflates the layout with this raw resource id as the popup's content.
        return 2131492951;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        int bgColor = getResources().getColor(2131099655);
    }
}

/*
 * Material bottom sheet dialog subclass whose protected constructor only passes the context up.
 */
package com.cn.talrolor.aipaint.views;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class BottomSheetMenu extends BottomSheetDialog {

    protected BottomSheetMenu(Context context) {
        super(context);
    }
}

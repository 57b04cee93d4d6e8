// Stands in for XPopup's com.lxj.xpopup.XPopup: only its primary colour (check marks, selected rows, input underline).
package com.lxj.xpopup;

import android.graphics.Color;

public class XPopup {
    private static int primaryColor = Color.parseColor("#121212");

    public static int getPrimaryColor() {
        return primaryColor;
    }
}

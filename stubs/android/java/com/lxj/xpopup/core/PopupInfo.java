// Stands in for XPopup's com.lxj.xpopup.core.PopupInfo (li-xiaojun/XPopup, not on Maven Central): the options
// that the app writes before it shows a popup.
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;

public class PopupInfo {
    /** The back key closes the popup. */
    public Boolean isDismissOnBackPressed = true;
    /** A tap on the shade closes the popup. */
    public Boolean isDismissOnTouchOutside = true;
    /** Cleared on the app's attach menu; the stand-in does not use it (its list popups close on a choice). */
    public Boolean autoDismiss = true;
    /** The shade behind the popup. */
    public Boolean hasShadowBg = true;
    /** The view an attached popup opens at. */
    public View atView;
    /** Shown without animation here. */
    public PopupAnimation popupAnimation;
    /** In px, 0 for none. */
    public int maxHeight;
    /** In px. */
    public float borderRadius;
    public PopupPosition popupPosition;
    public int isLightNavigationBar;
    /** Of an attached popup, in px. */
    public int offsetY;
    public boolean enableDrag = true;
    /** An attached popup is centred on its view. */
    public boolean isCenterHorizontal;
    /** A flag of attached popups that the stand-in does not use. */
    public boolean v;
    public boolean isDestroyOnDismiss;
    public boolean isViewMode;
}

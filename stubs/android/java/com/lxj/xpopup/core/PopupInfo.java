// Stands in for XPopup's com.lxj.xpopup.core.PopupInfo (li-xiaojun/XPopup, not on Maven Central).
// The app writes its fields under the short names of the library's release build; each is noted.
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;

public class PopupInfo {
    /** isDismissOnBackPressed: the back key closes the popup. */
    public Boolean a = true;
    /** isDismissOnTouchOutside: a tap on the shade closes the popup. */
    public Boolean b = true;
    /** Cleared on the app's attach menu; the stand-in does not use it (its list popups close on a choice). */
    public Boolean c = true;
    /** hasShadowBg: the shade behind the popup. */
    public Boolean d = true;
    /** atView: the view an attached popup opens at. */
    public View e;
    /** popupAnimation (shown without animation here). */
    public PopupAnimation f;
    /** maxHeight in px, 0 for none. */
    public int h;
    /** borderRadius in px. */
    public float i;
    /** popupPosition. */
    public PopupPosition l;
    /** isLightNavigationBar. */
    public int p;
    /** offsetY of an attached popup, in px. */
    public int q;
    /** enableDrag. */
    public boolean r = true;
    /** isCenterHorizontal: an attached popup is centred on its view. */
    public boolean s;
    /** A flag of attached popups that the stand-in does not use. */
    public boolean v;
    /** isDestroyOnDismiss. */
    public boolean w;
    /** isViewMode. */
    public boolean x;
}

// Stands in for XPopup's com.lxj.xpopup.enums.PopupPosition: the one value the app names.
package com.lxj.xpopup.enums;

public enum PopupPosition {
    Bottom
}

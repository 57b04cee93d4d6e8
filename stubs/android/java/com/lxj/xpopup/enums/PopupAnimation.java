// Stands in for XPopup's com.lxj.xpopup.enums.PopupAnimation: the one value the app names.
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    ScrollAlphaFromBottom
}

// Stands in for XPopup's com.lxj.xpopup.interfaces.OnCancelListener (li-xiaojun/XPopup, not on Maven Central).
package com.lxj.xpopup.interfaces;

public interface OnCancelListener {
    void onCancel();
}

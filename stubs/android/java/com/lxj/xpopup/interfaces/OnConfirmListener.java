// Stands in for XPopup's com.lxj.xpopup.interfaces.OnConfirmListener (li-xiaojun/XPopup, not on Maven Central).
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}

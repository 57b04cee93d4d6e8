// Stands in for XPopup's com.lxj.xpopup.interfaces.OnInputConfirmListener (li-xiaojun/XPopup, not on Maven Central).
package com.lxj.xpopup.interfaces;

public interface OnInputConfirmListener {
    void onConfirm(String text);
}

// Stands in for XPopup's com.lxj.xpopup.interfaces.OnSelectListener (li-xiaojun/XPopup, not on Maven Central).
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {
    void onSelect(int position, String text);
}

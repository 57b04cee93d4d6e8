/*
 * Runs when an XPopup dialog is confirmed. It loads the image info of one sub-item of a plaza
 * image.
 */
package app.callback;

import com.cn.talrolor.aipaint.fragment.PlazaFragment;

import com.lxj.xpopup.interfaces.OnConfirmListener;

public final class PlazaItemClickAction implements OnConfirmListener {

    public final PlazaFragment fragment;

    public final int position;

    public final int subIndex;

    public PlazaItemClickAction(PlazaFragment fragment, int position, int subIndex) {
        this.fragment = fragment;
        this.position = position;
        this.subIndex = subIndex;
    }

    @Override
    public void onConfirm() {
        // position and subIndex are looked up only when the user confirms, so a change to
        // imagesList between showing the dialog and confirming changes which id is loaded.
        fragment.loadImageInfo(fragment.pageInfo.imagesList.get(position).subItems.get(subIndex).id);
    }
}

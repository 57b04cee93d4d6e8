/*
 * Runs one of three UI updates when executed, chosen by mode. It either refreshes the
 * favourite-prompt list, calls refreshLoraList on a painting fragment, or gives an input popup's
 * text field a state background. The target must be the type its mode casts to.
 */
package app.action;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import com.cn.talrolor.aipaint.activity.FavoritePromptActivity;
import com.cn.talrolor.aipaint.fragment.PaintingFragment;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.InputConfirmPopupView;
import util.DensityUtil;

/**
 * UI work posted as a Runnable; the action is selected by {@code mode}.
 */
public final class UiUpdateTask implements Runnable {

    public final int mode;
    public final Object target;

    public UiUpdateTask(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void run() {
        // Mode 0 expects a FavoritePromptActivity, mode 1 a PaintingFragment, and any other mode
        // an InputConfirmPopupView.
        switch (mode) {
            case 0:
                FavoritePromptActivity favoritePromptActivity = (FavoritePromptActivity) this.target;
                favoritePromptActivity.promptAdapter.notifyDataSetChanged();
                break;
            case 1:
                PaintingFragment paintingFragment = (PaintingFragment) this.target;
                paintingFragment.refreshLoraList(-1);
                break;
            default:
                InputConfirmPopupView inputConfirmPopupView = (InputConfirmPopupView) this.target;
                // A measured width of 0 means the field has no size yet, so no drawable is built
                // and the background stays as it was.
                if (inputConfirmPopupView.etInput.getMeasuredWidth() > 0) {
                    BitmapDrawable normalDrawable = DensityUtil.createBitmapDrawable(inputConfirmPopupView.getContext(),
                            inputConfirmPopupView.etInput.getMeasuredWidth(), Color.parseColor("#888888"));
                    BitmapDrawable focusedDrawable = DensityUtil.createBitmapDrawable(inputConfirmPopupView.getContext(),
                            inputConfirmPopupView.etInput.getMeasuredWidth(), XPopup.getPrimaryColor());
                    // Both bitmaps share the measured width. The grey one is passed first and the
                    // one in XPopup's primary colour second.
                    inputConfirmPopupView.etInput.setBackgroundDrawable(DensityUtil.createStateDrawable(normalDrawable, focusedDrawable));
                }
                break;
        }
    }

}

/*
 * Reuses a plaza image's settings. On success the image viewer is hidden if shown, MainActivity
 * switches to tab 1, and the returned settings string is passed to its painting fragment.
 */
package app.callback;

import com.cn.talrolor.aipaint.activity.MainActivity;
import com.cn.talrolor.aipaint.fragment.PaintingFragment;
import com.cn.talrolor.aipaint.fragment.PlazaFragment;

import app.image.ResponseCallback;

public final class PlazaReuseCallback extends ResponseCallback {

    public final PlazaFragment fragment;

    public PlazaReuseCallback(PlazaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object result, Object extraData) {
        String settings = ((String) result);
        if (fragment.imageViewer.isShown()) {
            fragment.imageViewer.hide();
        }
        MainActivity activity = ((MainActivity) fragment.getActivity());
        activity.selectTab(1);
        final PaintingFragment paintFragment = activity.paintingFragment;
        // If paintingFragment has not been created yet, the tab still switches but the settings
        // are dropped.
        if (paintFragment != null) {
            paintFragment.restoreSettings(settings);
        }
    }
}

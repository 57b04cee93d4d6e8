/*
 * Routes each ValueAnimator frame by mode: mode 0 writes the animated Float into a
 * PaintLoadingView's activeY, any other mode writes it into a PhotoView's openProgress. Each
 * update then invalidates the view so it redraws with the new value.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.view.View;

import com.cn.talrolor.aipaint.views.PaintLoadingView;
import com.cn.talrolor.aipaint.views.photoview.PhotoView;

public final class AnimatorUpdateRouter implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final View target;

    public AnimatorUpdateRouter(View target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The target passed to the constructor must match the mode, or the cast throws
        // ClassCastException.
        switch (mode) {
            case 0:
                PaintLoadingView loadingView = (PaintLoadingView) target;
                loadingView.activeY = (Float) animation.getAnimatedValue();
                loadingView.invalidate();
                break;
            default:
                PhotoView photoView = (PhotoView) target;
                photoView.openProgress = (Float) animation.getAnimatedValue();
                photoView.invalidate();
                break;
        }
    }
}

/*
 * Feeds each frame's Float value into PaintLoadingView.activeY and invalidates the view so it
 * redraws at that value.
 */
package app.ui;

import android.animation.ValueAnimator;

import com.cn.talrolor.aipaint.views.PaintLoadingView;

public final class LoadingAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final PaintLoadingView loadingView;

    public LoadingAnimatorUpdateListener(PaintLoadingView loadingView) {
        this.loadingView = loadingView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        loadingView.activeY = (Float) animation.getAnimatedValue();
        loadingView.invalidate();
    }
}

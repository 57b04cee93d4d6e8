/*
 * When an animation ends, starts the loading view's dropAnimator and advances activeIndex,
 * wrapping at dotCount. With dotCount 3, index 2 becomes 0.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.cn.talrolor.aipaint.views.PaintLoadingView;

public final class LoadingCycleListener extends AnimatorListenerAdapter {
    public final PaintLoadingView loadingView;

    public LoadingCycleListener(PaintLoadingView loadingView) {
        this.loadingView = loadingView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        loadingView.dropAnimator.start();
        loadingView.activeIndex = ++loadingView.activeIndex % loadingView.dotCount;
    }
}

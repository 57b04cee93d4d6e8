/*
 * When the animation it listens to ends, starts the loading view's bounceAnimator, chaining one
 * animation into the next.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.cn.talrolor.aipaint.views.PaintLoadingView;

public final class LoadingRestartListener extends AnimatorListenerAdapter {
    public final PaintLoadingView loadingView;

    public LoadingRestartListener(PaintLoadingView loadingView) {
        this.loadingView = loadingView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        loadingView.bounceAnimator.start();
    }
}

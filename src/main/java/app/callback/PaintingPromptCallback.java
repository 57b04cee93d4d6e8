/*
 * Callback that receives a prompt string and, when it is non-null and non-empty, posts
 * CreationsLoadTask kind 0 onto promptEdit so setText runs on that view's thread; failures are
 * ignored.
 */
package app.callback;

import app.image.ResponseCallback;

import com.cn.talrolor.aipaint.fragment.PaintingFragment;

public final class PaintingPromptCallback extends ResponseCallback {
    public final PaintingFragment paintingFragment;

    public PaintingPromptCallback(PaintingFragment paintingFragment) {
        this.paintingFragment = paintingFragment;
    }

    @Override
    public void onSuccess(Object result, Object extraData) {
        String promptStr = (String) result;
        if (promptStr != null && promptStr.length() > 0) {
            paintingFragment.promptEdit.post(new CreationsLoadTask(this, promptStr, 0));
        }
    }

    @Override
    public void onFailure(int code, String message) {
    }
}

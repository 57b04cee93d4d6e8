/*
 * Shared Runnable posted to the UI thread after an image is saved, to show the success toast.
 */
package app.action;

import app.util.ToastUtil;

public final class SaveSuccessToast implements Runnable {
    @Override
    public final void run() {
        ToastUtil.showToast("图片保存成功！");
    }

    public static final SaveSuccessToast INSTANCE = new SaveSuccessToast();
}

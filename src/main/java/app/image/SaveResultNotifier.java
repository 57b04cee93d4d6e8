/*
 * Reports the result of saving an image to a callback. ShareAndSaveTask posts it to the manager's
 * handler after a successful copy.
 */
package app.image;

public final class SaveResultNotifier implements Runnable {

    public final ResponseCallback callback;
    public final int code;

    public SaveResultNotifier(ResponseCallback callback, int code) {
        this.callback = callback;
        this.code = code;
    }

    @Override
    public void run() {
        // 0 reports an already saved image, anything else a successful save
        if (code != 0) {
            callback.onSuccess("图片保存成功！", null);
        } else {
            callback.onFailure(-1, "图片已经保存过了！");
        }
    }
}

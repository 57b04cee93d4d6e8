/*
 * Reports a delete outcome to a callback on whichever thread runs it. Code 0 calls onFailure with
 * -1, and any other code calls onSuccess with a fixed message and null extra data.
 */
package app.image;

public final class DeleteResultNotifier implements Runnable {

    public final int code;
    public final ResponseCallback callback;

    public DeleteResultNotifier(ResponseCallback callback, int code) {
        this.code = code;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (code == 0) {
            callback.onFailure(-1, "删除失败");
        } else {
            callback.onSuccess("图片保存成功！", null);
        }
    }
}

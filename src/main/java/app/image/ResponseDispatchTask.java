/*
 * Delivers a finished string response to a callback on the thread that runs it. Status 1 calls
 * onSuccess with the data and the response's extra data, and any other status calls onFailure with
 * that status and its info.
 */
package app.image;

import com.cn.talrolor.aipaint.net.httprequest.ResponseBean;

public final class ResponseDispatchTask implements Runnable {

    public final int type;
    public final ResponseBean result;
    public final ResponseCallback callback;
    public final String data;

    public ResponseDispatchTask(ResponseBean result, ResponseCallback callback, String data, int type) {
        this.type = type;
        this.result = result;
        this.callback = callback;
        this.data = data;
    }

    @Override
    public void run() {
        // A failed request built with status -1 therefore reaches onFailure(-1, info).
        if (result.getStatus() == 1) {
            callback.onSuccess(data, result.getExtData());
        } else {
            callback.onFailure(result.getStatus(), result.getInfo());
        }
    }
}

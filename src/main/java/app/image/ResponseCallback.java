package app.image;

import app.util.ToastUtil;

public abstract class ResponseCallback {

    public abstract void onSuccess(Object result, Object extraData);

    /**
     * Unless overridden, failures just pass the server message to ToastUtil.showToast.
     */
    public void onFailure(int errorCode, String message) {
        ToastUtil.showToast(message);
    }
}

package app.image;

public abstract class ResponseCallback {

    public abstract void onSuccess(Object result, Object extraData);

    /**
     * Unless overridden, failures just pass the server message to app.util.ToastUtil.showToast.
     */
    public void onFailure(int errorCode, String message) {
        app.util.ToastUtil.showToast(message);
    }
}

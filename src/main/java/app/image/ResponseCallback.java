package app.image;

public abstract class ResponseCallback {

    public abstract void onSuccess(Object result, Object extraData);

    /**
     * Unless overridden, failures just pass the server message to app.util.p_2.j.
     */
    public void onFailure(int errorCode, String message) {
        app.util.p_2.j(message);
    }
}

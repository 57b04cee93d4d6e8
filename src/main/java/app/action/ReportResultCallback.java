package app.action;

import app.image.ResponseCallback;

public final class ReportResultCallback extends ResponseCallback {
    @Override
    public final void onSuccess(Object result, Object extra) {
        String response = (String)result;
        app.util.ToastUtil.showToast(response);
    }
}

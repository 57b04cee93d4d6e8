/*
 * Shows the report request's response string as a toast; only success is handled here.
 */
package app.action;

import app.image.ResponseCallback;
import app.util.ToastUtil;

public final class ReportResultCallback extends ResponseCallback {
    @Override
    public final void onSuccess(Object result, Object extra) {
        String response = (String)result;
        ToastUtil.showToast(response);
    }
}

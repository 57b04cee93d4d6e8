/*
 * Callback that starts MainActivity from the given activity, passing the result string as the
 * "prompt" extra.
 */
package app.action;

import android.content.Intent;

import app.image.ResponseCallback;
import com.cn.talrolor.aipaint.activity.BaseActivity;
import com.cn.talrolor.aipaint.activity.MainActivity;

public final class ToMainActivityCallback extends ResponseCallback {
    public final BaseActivity activity;
    public final boolean backOnExit;
    public ToMainActivityCallback(BaseActivity targetActivity) {
        this.activity = targetActivity;
        this.backOnExit = false;
    }

    @Override
    public final void onSuccess(Object result, Object object) {
        // The result must be a String, since any other type throws ClassCastException here.
        String prompt = (String) result;
        if (backOnExit) {
            activity.onBackPressed();
        }
        Intent intent = new Intent();
        intent.setClass(activity, MainActivity.class);
        intent.putExtra("prompt", prompt);
        activity.startActivity(intent);
    }
}

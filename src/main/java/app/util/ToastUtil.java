package app.util;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast and thread helpers: one Toast is reused for every message.
 */
public final class ToastUtil {
    public static Context context;

    public static Toast toast;

    /**
     * Shows a short toast.
     */
    public static void showToast(CharSequence text) {
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    /**
     * Whether the caller runs on the main thread.
     */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * The calling thread, for the request log.
     */
    public static String threadName() {
        return "thread: " + Thread.currentThread().getName();
    }
}

package app.util;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast and thread helpers: one Toast is reused for every message.
 */
public final class p_2 {
    public static Context d;

    public static Toast e;

    /**
     * Shows a short toast.
     */
    public static void j(CharSequence text) {
        if (e == null) {
            e = Toast.makeText(d, text, Toast.LENGTH_SHORT);
        } else {
            e.setText(text);
            e.setDuration(Toast.LENGTH_SHORT);
        }
        e.show();
    }

    /**
     * Whether the caller runs on the main thread.
     */
    public static boolean g() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * The calling thread, for the request log.
     */
    public static String p() {
        return "thread: " + Thread.currentThread().getName();
    }
}

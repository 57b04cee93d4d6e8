package app.log;

import android.util.Log;

/**
 * The app's logger over android.util.Log.
 */
public final class AppLog {
    private static final String TAG = "AiPaint";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * Long texts are cut by the log, so they go out in pieces.
     */
    public static void dump(String msg) {
        for (int i = 0; i < msg.length(); i += 3000) {
            Log.i(TAG, msg.substring(i, Math.min(msg.length(), i + 3000)));
        }
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }
}

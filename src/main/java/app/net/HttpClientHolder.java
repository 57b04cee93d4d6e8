package app.net;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Holds the one OkHttpClient that every request class uses. Instances carry no state of their own.
 */
public final class HttpClientHolder {
    public static OkHttpClient sharedClient;

    static {
        // 在主线程 Looper 上创建 Handler
        new Handler(Looper.getMainLooper());
    }


    /**
     * Double-checked creation under the class lock builds the client once. Connect, write and read
     * timeouts are each 120 seconds.
     */
    public HttpClientHolder() {
        if (sharedClient == null) {
            synchronized (HttpClientHolder.class) {
                if (sharedClient == null) {
                    sharedClient = new OkHttpClient.Builder()
                            .connectTimeout(120, TimeUnit.SECONDS)
                            .writeTimeout(120, TimeUnit.SECONDS)
                            .readTimeout(120, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
    }
}

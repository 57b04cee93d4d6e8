package app.net;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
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
                            .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                                    .url(serverUrl(chain.request().url())).build()))
                            .build();
                }
            }
        }
    }

    /**
     * The system property aipaint.server (for example http://127.0.0.1:8765) points every request at
     * one server: scheme, host and port are taken from it, path and query are kept. Unset, the url
     * stays as it is.
     */
    public static HttpUrl serverUrl(HttpUrl url) {
        String server = System.getProperty("aipaint.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        HttpUrl base = HttpUrl.get(server);
        return url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }
}

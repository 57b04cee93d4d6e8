package com.cn.talrolor.aipaint;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

import executor.ExecutorHolder;
import stubserver.StubServer;

/**
 * The server replacement, started in-process once, with the app pointed at it; and the wait for
 * the app's background work and the main looper's callbacks.
 */
public final class TestServer {
    private static StubServer server;

    public static synchronized StubServer start() {
        if (server == null) {
            try {
                server = StubServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("aipaint.server", server.url());
        return server;
    }

    /**
     * Runs the main looper and waits for the executor until both are quiet (at most 15 s).
     */
    public static void settle() {
        ThreadPoolExecutor executor = (ThreadPoolExecutor) ExecutorHolder.getInstance().executor;
        long end = System.currentTimeMillis() + 15000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = executor.getActiveCount() > 0 || !executor.getQueue().isEmpty()
                    || !shadowOf(Looper.getMainLooper()).isIdle();
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(busy ? 20 : 50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}

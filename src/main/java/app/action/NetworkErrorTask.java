package app.action;

import app.util.p_2;

/**
 * Holds no state, so the single shared INSTANCE can be posted any number of times.
 */
public final class NetworkErrorTask implements Runnable {
    public static final NetworkErrorTask INSTANCE = new NetworkErrorTask();

    @Override
    public final void run() {
        p_2.j("网络异常，下载失败！");
    }
}

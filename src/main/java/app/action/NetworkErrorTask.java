/*
 * Shows a network-error download toast through one shared INSTANCE that can be posted wherever the
 * message is needed.
 */
package app.action;

import app.util.ToastUtil;

public final class NetworkErrorTask implements Runnable {
    public static final NetworkErrorTask INSTANCE = new NetworkErrorTask();

    @Override
    public final void run() {
        ToastUtil.showToast("网络异常，下载失败！");
    }
}

/*
 * Main-thread runnable that reports success with the first inserted row id as a string; for
 * example, ids [42] give "42".
 */
package app.image;

import java.util.List;

public final class ResultNotifier implements Runnable {
    public final ResponseCallback callback;
    public final List<Long> list;

    public ResultNotifier(ResponseCallback callback, List<Long> list) {
        this.callback = callback;
        this.list = list;
    }

    @Override
    public final void run() {
        callback.onSuccess(list.get(0)+"", null);
    }
}

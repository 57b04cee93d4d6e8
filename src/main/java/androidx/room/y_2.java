package androidx.room;

/**
 * Runs a QueryInterceptorStatement callback or the InvalidationTracker auto-close callback, selected by {@code d}.
 */
public final class y_2 implements Runnable {

    public final int d;
    public final Object e;

    /**
     * target must be a QueryInterceptorStatement for selector 0 and an InvalidationTracker
     * otherwise. A mismatch throws ClassCastException in run.
     */
    public y_2(Object target, int argType) {
        d = argType;
        e = target;
    }

    @Override
    public void run() {
        switch (d) {
            default:
                ((InvalidationTracker) e).onAutoCloseCallback();
                break;
            case 0:
                QueryInterceptorStatement.a((QueryInterceptorStatement) e);
                break;
        }
    }

}

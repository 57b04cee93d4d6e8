package androidx.room;

/**
 * Runs a QueryInterceptorDatabase or QueryInterceptorStatement callback, selected by {@code d}.
 */
public final class t_2 implements Runnable {

    public final int d;
    public final Object e;

    /**
     * target is untyped because its class depends on the selector: 0 needs a
     * QueryInterceptorDatabase, anything else a QueryInterceptorStatement.
     */
    public t_2(Object target, int argType) {
        d = argType;
        e = target;
    }

    @Override
    public void run() {
        switch (d) {
            default:
                QueryInterceptorStatement.e((QueryInterceptorStatement) e);
                break;
            case 0:
                QueryInterceptorDatabase.z((QueryInterceptorDatabase) e);
                break;
        }
    }

}

package androidx.room;

/**
 * Runs one of two QueryInterceptorStatement callbacks, selected by {@code d}.
 */
public final class x_2 implements Runnable {

    public final int d;
    public final QueryInterceptorStatement e;

    public x_2(QueryInterceptorStatement statement, int argType) {
        d = argType;
        e = statement;
    }

    @Override
    public void run() {
        // Selector 0 calls i and any other value calls j, both on the captured statement.
        switch (d) {
            default:
                QueryInterceptorStatement.j(e);
                break;
            case 0:
                QueryInterceptorStatement.i(e);
                break;
        }
    }

}

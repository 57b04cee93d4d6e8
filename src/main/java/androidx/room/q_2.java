package androidx.room;

/**
 * Runs one of three QueryInterceptorDatabase callbacks, selected by {@code d}.
 */
public final class q_2 implements Runnable {

    public final int d;
    public final QueryInterceptorDatabase e;

    public q_2(QueryInterceptorDatabase database, int argType) {
        d = argType;
        e = database;
    }

    @Override
    public void run() {
        // Selector 0 calls b, 1 calls j, and any other value falls to a. The captured database is
        // the only argument.
        switch (d) {
            default:
                QueryInterceptorDatabase.a(e);
                break;
            case 0:
                QueryInterceptorDatabase.b(e);
                break;
            case 1:
                QueryInterceptorDatabase.j(e);
                break;
        }
    }

}

package androidx.room;

/**
 * Runs one of two QueryInterceptorDatabase callbacks, selected by {@code d}.
 */
public final class p_2 implements Runnable {

    public final int d;
    public final QueryInterceptorDatabase e;

    public p_2(QueryInterceptorDatabase database, int argType) {
        d = argType;
        e = database;
    }

    @Override
    public void run() {
        // Selector 0 calls QueryInterceptorDatabase.e and any other value calls C, each with the
        // captured database only.
        switch (d) {
            default:
                QueryInterceptorDatabase.C(e);
                break;
            case 0:
                QueryInterceptorDatabase.e(e);
                break;
        }
    }

}

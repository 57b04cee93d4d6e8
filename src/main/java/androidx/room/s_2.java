package androidx.room;

import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.List;

/**
 * Runs a QueryInterceptorDatabase query callback with two captured arguments, selected by {@code d}.
 */
public final class s_2 implements Runnable {

    public final int d;
    public final QueryInterceptorDatabase e;
    public final Object f;
    public final Object g;

    public s_2(QueryInterceptorDatabase database, Object first, Object second, int type) {
        d = type;
        e = database;
        f = first;
        g = second;
    }

    @Override
    public void run() {
        // The casts of f and g depend on d. Selectors 0 and 1 need a query and a program, and any
        // other value needs a SQL string and an argument list.
        switch (d) {
            default:
                QueryInterceptorDatabase.i(e, (String) f, (List) g);
                break;
            case 0:
                QueryInterceptorDatabase.x(e, (SupportSQLiteQuery) f, (QueryInterceptorProgram) g);
                break;
            case 1:
                QueryInterceptorDatabase.p(e, (SupportSQLiteQuery) f, (QueryInterceptorProgram) g);
                break;
        }
    }

}

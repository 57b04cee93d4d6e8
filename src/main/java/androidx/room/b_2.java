package androidx.room;

import androidx.arch.core.util.Function;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Reads the page size or the lock state of a database.
 */
public final class b_2 implements Function {
    public static final b_2 c;
    public static final b_2 b;
    public final int a;

    static {
        c = new b_2(1);
        b = new b_2(0);
    }

    public b_2(int type) {
        a = type;
    }

    @Override
    public Object apply(Object input) {
        // Selector 0 (instance b) returns the lock state as a Boolean. Any other value, including
        // 1 (instance c), returns the page size as a Long.
        switch (a) {
            default:
                return Long.valueOf(((SupportSQLiteDatabase) input).getPageSize());
            case 0:
                return Boolean.valueOf(((SupportSQLiteDatabase) input).isDbLockedByCurrentThread());
        }
    }

}

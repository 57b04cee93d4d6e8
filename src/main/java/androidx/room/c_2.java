package androidx.room;

import androidx.arch.core.util.Function;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Applies one of several database or statement operations, selected by {@code a}.
 */
public final class c_2 implements Function {

    public static final c_2 c;
    public static final c_2 d;
    public static final c_2 f;
    public static final c_2 b;
    public static final c_2 e;
    public final int a;

    static {
        // Each shared instance fixes one selector: b is 0, c is 1, d is 2, e is 3 and f is 4.
        b = new c_2(0);
        c = new c_2(1);
        d = new c_2(2);
        e = new c_2(3);
        f = new c_2(4);
    }

    public c_2(int type) {
        a = type;
    }

    @Override
    public Object apply(Object input) {
        // Selector 4 (instance f) and any value outside 0..3 reach the default. That branch casts
        // the input to a statement, so passing a database throws ClassCastException.
        switch (a) {
            default:
                return ((SupportSQLiteStatement) input).simpleQueryForString();
            case 0:
                return AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteDatabase.G((SupportSQLiteDatabase) input);
            case 1:
                return AutoClosingRoomOpenHelper.AutoClosingSupportSqliteStatement.a((SupportSQLiteStatement) input);
            case 2:
                return Integer.valueOf(((SupportSQLiteDatabase) input).getVersion());
            case 3:
                return Boolean.valueOf(((SupportSQLiteDatabase) input).yieldIfContendedSafely());
        }
    }

}

package androidx.room;

import androidx.arch.core.util.Function;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Applies one of several database or statement operations, selected by {@code a}.
 */
public final class e_2 implements Function {

    public static final e_2 d;
    public static final e_2 c;
    public static final e_2 e;
    public static final e_2 g;
    public static final e_2 f;
    public static final e_2 b;
    public final int a;

    static {
        // Instances b through g carry selectors 0 through 5 in letter order.
        b = new e_2(0);
        c = new e_2(1);
        d = new e_2(2);
        e = new e_2(3);
        f = new e_2(4);
        g = new e_2(5);
    }

    public e_2(int type) {
        a = type;
    }

    @Override
    public Object apply(Object input) {
        // Selector 5 (instance g) falls to the default and runs executeInsert on a statement.
        // Selectors 0..4 take a database.
        switch (a) {
            default:
                return Long.valueOf(((SupportSQLiteStatement) input).executeInsert());
            case 0:
                return AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteDatabase.z((SupportSQLiteDatabase) input);
            case 1:
                return Boolean.valueOf(((SupportSQLiteDatabase) input).isReadOnly());
            case 2:
                return Boolean.valueOf(((SupportSQLiteDatabase) input).inTransaction());
            case 3:
                return Long.valueOf(((SupportSQLiteDatabase) input).getMaximumSize());
            // This returns the same result as selector 3 of c_2.
            case 4:
                return Boolean.valueOf(((SupportSQLiteDatabase) input).yieldIfContendedSafely());
        }
    }

}

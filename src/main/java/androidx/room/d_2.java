package androidx.room;

import androidx.arch.core.util.Function;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Applies one of several database or statement operations, selected by {@code a}.
 */
public final class d_2 implements Function {

    public static final d_2 d;
    public static final d_2 b;
    public static final d_2 f;
    public static final d_2 c;
    public static final d_2 e;
    public final int a;

    static {
        // Fields are assigned out of letter order, but each still maps to its own selector: b=0,
        // c=1, d=2, e=3, f=4.
        d = new d_2(2);
        b = new d_2(0);
        f = new d_2(4);
        e = new d_2(3);
        c = new d_2(1);
    }

    public d_2(int type) {
        a = type;
    }

    @Override
    public Object apply(Object input) {
        // Cases 0..2 expect a database. Case 3 and the default (selector 4, instance f) expect a
        // statement, and the wrong input type fails the cast.
        switch (a) {
            default:
                return Long.valueOf(((SupportSQLiteStatement) input).simpleQueryForLong());
            case 0:
                return ((SupportSQLiteDatabase) input).getAttachedDbs();
            case 1:
                return Boolean.valueOf(((SupportSQLiteDatabase) input).isDatabaseIntegrityOk());
            case 2:
                return ((SupportSQLiteDatabase) input).getPath();
            case 3:
                return Integer.valueOf(((SupportSQLiteStatement) input).executeUpdateDelete());
        }
    }

}

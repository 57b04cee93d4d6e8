package androidx.room;

import androidx.arch.core.util.Function;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.Locale;

/**
 * This method forwards already captured method arguments to the target method.
 */
public final class f_2 implements Function {

    public final int a;
    public final Object b;

    /**
     * The argument order is (captured value, selector). Selector 0 needs a Locale in b, and any
     * other value needs a String, otherwise the cast fails.
     */
    public f_2(Object arg, int type) {
        a = type;
        b = arg;
    }

    @Override
    public Object apply(Object input) {
        switch (a) {
            default:
                return AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteDatabase.p((String) b, (SupportSQLiteDatabase) input);
            case 0:
                return AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteDatabase.e((Locale) b, (SupportSQLiteDatabase) input);
        }
    }

}

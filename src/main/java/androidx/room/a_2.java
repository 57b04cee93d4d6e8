package androidx.room;

import androidx.arch.core.util.Function;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Helper function to capture a method argument before invoking the target method.
 */
public final class a_2 implements Function {

    public final int a;
    public final int b;

    /**
     * The argument order is (captured value, selector), but the fields store them swapped: a holds
     * the selector and b holds the captured int.
     */
    public a_2(int arg, int type) {
        a = type;
        b = arg;
    }

    @Override
    public Object apply(Object input) {
        // Selector 0 calls C and any other value calls v, each with the captured int and the
        // database.
        switch (a) {
            default:
                return AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteDatabase.v(b, (SupportSQLiteDatabase) input);
            case 0:
                return AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteDatabase.C(b, (SupportSQLiteDatabase) input);
        }
    }

}

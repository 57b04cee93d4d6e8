/*
 * Lazily creates one shared holder for the private app_config preferences and the Room database
 * ai_paint.db, both opened with App.context. App.context must already be set when getInstance is
 * first called.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.room.Room;

import com.cn.talrolor.aipaint.App;

import app.db.AppDatabase;

/**
 * Holds the app's settings and its local database, both opened once on first use.
 */
public final class AppPreferences {
    private static AppPreferences instance;

    public final SharedPreferences preferences;

    public final AppDatabase database;

    private AppPreferences() {
        preferences = App.context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        // allowMainThreadQueries lets UI-thread callers query directly;
        // fallbackToDestructiveMigration wipes both tables on a version change that has no
        // migration.
        database = Room.databaseBuilder(App.context, AppDatabase.class, "ai_paint.db")
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .build();
    }

    /**
     * synchronized, so concurrent first calls build only one instance.
     */
    public static synchronized AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }
}

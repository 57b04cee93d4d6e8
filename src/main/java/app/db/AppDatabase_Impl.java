/*
 * Builds the open helper that creates and drops the ai_creations and prompt_store tables, and
 * lazily hands out one DAO of each kind. On open, RoomOpenHelper compares the hash stored in
 * room_master_table with IDENTITY_HASH, and createAllTables writes that same value. Both tables
 * are registered with the invalidation tracker, so writes through either DAO reach Room's
 * observers.
 */
package app.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;

import app.creations.AiCreationDao;
import app.creations.AiCreationDaoImpl;
import app.creations.PromptDao;
import app.creations.PromptDaoImpl;

/**
 * The implementation that Room.databaseBuilder loads for AppDatabase: it creates the two tables
 * and hands out the DAOs.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Written into room_master_table and passed as both hashes to RoomOpenHelper. Changing it
     * makes databases created earlier stop matching on open.
     */
    private static final String IDENTITY_HASH = "ai_paint_1";

    /**
     * volatile so a DAO assigned on one thread is seen by the others; creationDao() fills it on
     * first call.
     */
    private volatile AiCreationDao creationDao;

    private volatile PromptDao promptDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // 1 is the schema version these tables belong to.
        RoomOpenHelper.Delegate delegate = new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Only aid, width and height have defaults; iid, published, saved and create_time
                // are NOT NULL without one, so every insert must supply them.
                db.execSQL("CREATE TABLE IF NOT EXISTS `ai_creations` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `aid` INTEGER NOT NULL DEFAULT 0, `path` TEXT, `info` TEXT, `iid` INTEGER NOT NULL, `seed` TEXT, `width` INTEGER NOT NULL DEFAULT 0, `height` INTEGER NOT NULL DEFAULT 0, `published` INTEGER NOT NULL, `saved` INTEGER NOT NULL, `create_time` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `prompt_store` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `pic` TEXT, `title` TEXT, `content` TEXT, `top` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Room reads the identity hash from this single fixed row; INSERT OR REPLACE keeps
                // it to one row on re-creation.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // room_master_table is left in place; createAllTables rewrites its row.
                db.execSQL("DROP TABLE IF EXISTS `ai_creations`");
                db.execSQL("DROP TABLE IF EXISTS `prompt_store`");
            }

            // No seed rows or extra setup after the tables are created.
            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The connection is stored before the tracker is set up, because the tracker runs
                // on it.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Always valid, so a table on disk is never checked against the expected columns.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        };
        SupportSQLiteOpenHelper.Configuration helperConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(new RoomOpenHelper(configuration, delegate, IDENTITY_HASH, IDENTITY_HASH))
                .build();
        // The factory from the configuration builds the helper, so the SQLite implementation is
        // chosen by the database builder.
        return configuration.sqliteOpenHelperFactory.create(helperConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The empty maps mean no shadow tables and no views depend on these tables.
        return new InvalidationTracker(this, new HashMap<>(), new HashMap<>(), "ai_creations", "prompt_store");
    }

    @Override
    public void clearAllTables() {
        // Rows are deleted but the tables stay; with AUTOINCREMENT, SQLite keeps its sequence, so
        // new ids continue past old ones. The two deletes are not in one transaction.
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        db.execSQL("DELETE FROM `ai_creations`");
        db.execSQL("DELETE FROM `prompt_store`");
    }

    @Override
    public AiCreationDao creationDao() {
        // Built on first request and reused afterwards.
        if (creationDao == null) {
            creationDao = new AiCreationDaoImpl(this);
        }
        return creationDao;
    }

    @Override
    public PromptDao promptDao() {
        if (promptDao == null) {
            promptDao = new PromptDaoImpl(this);
        }
        return promptDao;
    }
}

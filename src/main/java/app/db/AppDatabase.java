package app.db;

import androidx.room.RoomDatabase;

import app.creations.AiCreationDao;
import app.creations.PromptDao;

/**
 * The local database: the album (ai_creations) and the favourite prompts (prompt_store).
 */
public abstract class AppDatabase extends RoomDatabase {
    public abstract AiCreationDao creationDao();

    public abstract PromptDao promptDao();
}

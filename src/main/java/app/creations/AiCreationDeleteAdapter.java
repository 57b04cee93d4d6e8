/*
 * Binds an AiCreation to a delete keyed by id alone, so only the entity's id decides which row is
 * removed and every other field is ignored.
 */
package app.creations;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class AiCreationDeleteAdapter extends EntityDeletionOrUpdateAdapter<AiCreation> {
  public AiCreationDeleteAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    return "DELETE FROM `ai_creations` WHERE `id` = ?";
  }

  @Override
  public final void bind(SupportSQLiteStatement statement, AiCreation entity) {
    statement.bindLong(1, (long) entity.id);
  }
}

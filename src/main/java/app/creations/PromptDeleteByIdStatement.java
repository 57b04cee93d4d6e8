/*
 * Shared prepared DELETE on prompt_store by id, which PromptDaoImpl.deleteById uses through
 * acquire and release.
 */
package app.creations;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class PromptDeleteByIdStatement extends SharedSQLiteStatement {
  public PromptDeleteByIdStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    return "DELETE FROM prompt_store WHERE id = ?";
  }
}

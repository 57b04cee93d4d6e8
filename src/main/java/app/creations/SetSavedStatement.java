package app.creations;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * Shared statement. The caller binds the flag value at index 1 and the id at index 2.
 */
public final class SetSavedStatement extends SharedSQLiteStatement {
  /**
   * Creates an SQLite prepared statement.
   *
   * @param database The database to create the statement in.
   */
  public SetSavedStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    final String _query = "UPDATE ai_creations SET saved = ?  where id=?";
    return _query;
  }
}

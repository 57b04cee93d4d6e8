package app.creations;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * Shared statement compiled once and reused. Each acquire must be paired with a release.
 */
public final class DeleteByIdStatement extends SharedSQLiteStatement {
  /**
   * Creates an SQLite prepared statement.
   *
   * @param database The database to create the statement in.
   */
  public DeleteByIdStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    final String _query = "DELETE FROM ai_creations WHERE id = ?";
    return _query;
  }
}

/*
 * Room insertion adapter for prompt_store that binds a PromptEntity's five fields into an INSERT
 * OR REPLACE, so a row with an existing id is overwritten.
 */
package app.creations;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class PromptInsertAdapter extends EntityInsertionAdapter {
  public PromptInsertAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    // nullif(?, 0) turns id 0 into NULL so SQLite generates the key; for example, id 0 inserts a
    // new row and id 7 replaces row 7.
    return "INSERT OR REPLACE INTO `prompt_store` (`id`,`pic`,`title`,`content`,`top`) VALUES (nullif(?, 0),?,?,?,?)";
  }

  @Override
  public final void bind(SupportSQLiteStatement stmt, Object entity) {
    PromptEntity src = (PromptEntity)entity;
    stmt.bindLong(1, src.id);
    // Null strings are bound as SQL NULL rather than passed to bindString.
    if (src.picture == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, src.picture);
    }
    if (src.title == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, src.title);
    }
    if (src.content == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, src.content);
    }
    stmt.bindLong(5, src.top);
  }
}

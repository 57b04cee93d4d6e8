/*
 * Room deletion adapter for prompt_store that matches rows by primary key. bind places the
 * entity's id into the single parameter of the DELETE, and the other fields are ignored.
 */
package app.creations;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class PromptDeleteAdapter extends EntityDeletionOrUpdateAdapter {
  public PromptDeleteAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    return "DELETE FROM `prompt_store` WHERE `id` = ?";
  }

  @Override
  public final void bind(SupportSQLiteStatement stmt, Object entity) {
    PromptEntity src = (PromptEntity)entity;
    stmt.bindLong(1, src.id);
  }
}

/*
 * Binds an AiCreation to an UPDATE OR ABORT that rewrites all eleven columns of the row whose id
 * matches. The id is bound twice, once as the new value and once as the WHERE key.
 */
package app.creations;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class AiCreationUpdateAdapter extends EntityDeletionOrUpdateAdapter<AiCreation> {
  public AiCreationUpdateAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    // OR ABORT makes a constraint violation abort this statement instead of replacing or ignoring
    // rows.
    return "UPDATE OR ABORT `ai_creations` SET `id` = ?,`aid` = ?,`path` = ?,`info` = ?,`iid` = ?,`seed` = ?,`width` = ?,`height` = ?,`published` = ?,`saved` = ?,`create_time` = ? WHERE `id` = ?";
  }

  @Override
  public final void bind(SupportSQLiteStatement statement, AiCreation entity) {
    statement.bindLong(1, (long) entity.id);
    statement.bindLong(2, (long) entity.aid);
    if (entity.path == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, entity.path);
    }
    if (entity.info == null) {
      statement.bindNull(4);
    } else {
      statement.bindString(4, entity.info);
    }
    statement.bindLong(5, (long) entity.iid);
    if (entity.seed == null) {
      statement.bindNull(6);
    } else {
      statement.bindString(6, entity.seed);
    }
    statement.bindLong(7, (long) entity.width);
    statement.bindLong(8, (long) entity.height);
    final int _tmp;
    _tmp = entity.published ? 1 : 0;
    statement.bindLong(9, (long) _tmp);
    final int _tmp_1;
    _tmp_1 = entity.saved ? 1 : 0;
    statement.bindLong(10, (long) _tmp_1);
    statement.bindLong(11, (long) entity.createTime);
    // Placeholder 12 is the WHERE key. Because it equals placeholder 1, the row keeps its id: id 7
    // rewrites row 7 in place, and an id with no row updates nothing.
    statement.bindLong(12, (long) entity.id);
  }
}

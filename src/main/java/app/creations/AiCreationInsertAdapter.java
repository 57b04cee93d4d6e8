/*
 * Binds every AiCreation field to an INSERT OR REPLACE statement, placeholder by placeholder in
 * column order. AiCreationDaoImpl.insertAll runs it for each row inside its transaction.
 */
package app.creations;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class AiCreationInsertAdapter extends EntityInsertionAdapter<AiCreation> {
  public AiCreationInsertAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a new row id. Any other id
    // replaces the existing row with that id, for example id 5 overwrites row 5.
    return "INSERT OR REPLACE INTO `ai_creations` (`id`,`aid`,`path`,`info`,`iid`,`seed`,`width`,`height`,`published`,`saved`,`create_time`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final void bind(SupportSQLiteStatement statement, AiCreation entity) {
    // Placeholder numbers follow the column list above. Adding a column means shifting every later
    // index.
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
    // published and saved are stored as 1 or 0.
    _tmp = entity.published ? 1 : 0;
    statement.bindLong(9, (long) _tmp);
    final int _tmp_1;
    _tmp_1 = entity.saved ? 1 : 0;
    statement.bindLong(10, (long) _tmp_1);
    statement.bindLong(11, (long) entity.createTime);
  }
}

/*
 * Room DAO implementation for the prompt_store table. insert writes entities through
 * PromptInsertAdapter inside a transaction. deleteById binds one id into the shared
 * PromptDeleteByIdStatement and runs it in a transaction. getAll maps every row to a PromptEntity.
 * Each method first asserts it is not inside a suspending transaction.
 */
package app.creations;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class PromptDaoImpl implements PromptDao {
  public final RoomDatabase __db;

  public final PromptInsertAdapter __insertionAdapterOfPromptEntity;

  public final PromptDeleteByIdStatement __preparedStmtOfDeleteById;

  public PromptDaoImpl(RoomDatabase database) {
    this.__db = database;
    this.__insertionAdapterOfPromptEntity = new PromptInsertAdapter(database);
    new PromptDeleteAdapter(database);
    this.__preparedStmtOfDeleteById = new PromptDeleteByIdStatement(database);
  }

  @Override
  public void insert(PromptEntity... prompts) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All entities go in one transaction; if any insert throws, setTransactionSuccessful is
      // never reached and the whole batch rolls back.
      __insertionAdapterOfPromptEntity.insert(prompts);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction commits only if setTransactionSuccessful ran.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(int id) {
    __db.assertNotSuspendingTransaction();
    // The shared statement must be returned with release, which the finally does even when the
    // delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    // Parameter indexes start at 1, matching the single ? in the DELETE.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public List<PromptEntity> getAll() {
    // Rows come back with the highest top first and, for equal top, the highest id first; for
    // example, (top 1, id 2), (top 0, id 5), (top 0, id 3).
    final String _sql = "SELECT * FROM prompt_store order by top desc, id desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, and a missing column throws
      // IllegalArgumentException.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "pic");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfTop = CursorUtil.getColumnIndexOrThrow(_cursor, "top");
      final List<PromptEntity> _result = new ArrayList<PromptEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PromptEntity _item;
        _item = new PromptEntity();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        // SQL NULL text columns map to Java null, so entities read back can hold null even though
        // PromptEntity defaults them to empty strings.
        if (_cursor.isNull(_cursorIndexOfPicture)) {
          _item.picture = null;
        } else {
          _item.picture = _cursor.getString(_cursorIndexOfPicture);
        }
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _item.title = null;
        } else {
          _item.title = _cursor.getString(_cursorIndexOfTitle);
        }
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _item.content = null;
        } else {
          _item.content = _cursor.getString(_cursorIndexOfContent);
        }
        _item.top = _cursor.getInt(_cursorIndexOfTop);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}

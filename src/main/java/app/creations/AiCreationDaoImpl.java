/*
 * Runs all SQL for the ai_creations table against one RoomDatabase. Rows are inserted through the
 * insert adapter, single rows are deleted or flagged through shared prepared statements, and reads
 * map each cursor row back into an AiCreation. Each method first asserts it is not inside a
 * suspending transaction, so it is meant for blocking callers. Each write runs inside a
 * transaction that is marked successful only after the statement completes, so an exception ends
 * it without committing. Each read acquires a pooled RoomSQLiteQuery and releases it, together
 * with the cursor, in a finally block.
 */
package app.creations;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class AiCreationDaoImpl implements AiCreationDao {
  public final RoomDatabase __db;

  /**
   * Binds whole entities into INSERT OR REPLACE; insertAll uses it.
   */
  public final AiCreationInsertAdapter __insertAdapterOfAiCreation;

  /**
   * The shared statements here are acquired for each call and released afterwards, so one compiled
   * statement is reused across calls.
   */
  public final DeleteByIdStatement __deleteByIdStatement;

  public final SetSavedStatement __setSavedStatement;

  public final SetPublishedStatement __setPublishedStatement;

  public AiCreationDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfAiCreation = new AiCreationInsertAdapter(__db);
    new AiCreationDeleteAdapter(__db);
    new AiCreationUpdateAdapter(__db);
    this.__deleteByIdStatement = new DeleteByIdStatement(__db);
    this.__setSavedStatement = new SetSavedStatement(__db);
    this.__setPublishedStatement = new SetPublishedStatement(__db);
  }

  /**
   * Inserts all given rows in one transaction and returns the row id the insert adapter reports
   * for each. A row with id 0 gets a new id, while a row carrying an existing id replaces that
   * row.
   */
  @Override
  public final List<Long> insertAll(final AiCreation... creations) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final List<Long> _result = __insertAdapterOfAiCreation.insertAndReturnIdsList(creations);
      // Without this mark, endTransaction rolls the inserts back instead of committing them.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes the row with that id. An id with no matching row changes nothing.
   */
  @Override
  public final void deleteById(final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __deleteByIdStatement.acquire();
    int _argIndex = 1;
    // The statement's only placeholder is the id, bound again on every call because the statement
    // is shared.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released only after the transaction ends, so the next caller can reuse the compiled
      // statement.
      __deleteByIdStatement.release(_stmt);
    }
  }

  /**
   * Returns at most 20 rows, newest create_time first. offset is bound directly as the row OFFSET
   * and is not multiplied by 20. For example, offset 40 skips 40 rows and yields rows 41 to 60. An
   * offset past the end gives an empty list.
   */
  @Override
  public final List<AiCreation> getCreationsPage(final int offset) {
    final String _sql = "SELECT * FROM ai_creations order by create_time desc LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The page size is fixed at 20 here, so stepping through pages means growing offset by 20 each
    // time: 0, 20, 40.
    _statement.bindLong(_argIndex, 20);
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    __db.assertNotSuspendingTransaction();
    // The cursor is read directly, with no copy and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop. A missing column throws here
      // instead of mapping a wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAid = CursorUtil.getColumnIndexOrThrow(_cursor, "aid");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "info");
      final int _cursorIndexOfIid = CursorUtil.getColumnIndexOrThrow(_cursor, "iid");
      final int _cursorIndexOfSeed = CursorUtil.getColumnIndexOrThrow(_cursor, "seed");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfPublished = CursorUtil.getColumnIndexOrThrow(_cursor, "published");
      final int _cursorIndexOfSaved = CursorUtil.getColumnIndexOrThrow(_cursor, "saved");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      // Sized from the cursor's row count, which is at most 20 for this query.
      final List<AiCreation> _result = new ArrayList<AiCreation>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AiCreation _item;
        _item = new AiCreation();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.aid = _cursor.getInt(_cursorIndexOfAid);
        // path, info and seed are the only columns mapped with a null check, so SQL NULL stays
        // Java null for these text fields.
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _item.path = null;
        } else {
          _item.path = _cursor.getString(_cursorIndexOfPath);
        }
        if (_cursor.isNull(_cursorIndexOfInfo)) {
          _item.info = null;
        } else {
          _item.info = _cursor.getString(_cursorIndexOfInfo);
        }
        _item.iid = _cursor.getInt(_cursorIndexOfIid);
        if (_cursor.isNull(_cursorIndexOfSeed)) {
          _item.seed = null;
        } else {
          _item.seed = _cursor.getString(_cursorIndexOfSeed);
        }
        _item.width = _cursor.getInt(_cursorIndexOfWidth);
        _item.height = _cursor.getInt(_cursorIndexOfHeight);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPublished);
        // Booleans come back as integers, and any nonzero value counts as true.
        _item.published = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSaved);
        _item.saved = _tmp_1 != 0;
        _item.createTime = _cursor.getInt(_cursorIndexOfCreateTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Fetches the rows whose id appears in ids, newest create_time first, not in the order of the
   * array. Ids with no row are skipped, and a repeated id still yields that row once. A null array
   * throws at ids.length.
   */
  @Override
  public final List<AiCreation> getCreationsByIds(final int[] ids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM ai_creations where id in (");
    final int _inputSize = ids.length;
    // Adds one placeholder per id, so 3 ids build "in (?,?,?)". An empty array builds "in ()",
    // which SQLite accepts and which matches nothing.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") order by create_time desc");
    final String _sql = _stringBuilder.toString();
    // One argument per id, bound from index 1 in array order.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int _item : ids) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAid = CursorUtil.getColumnIndexOrThrow(_cursor, "aid");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "info");
      final int _cursorIndexOfIid = CursorUtil.getColumnIndexOrThrow(_cursor, "iid");
      final int _cursorIndexOfSeed = CursorUtil.getColumnIndexOrThrow(_cursor, "seed");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfPublished = CursorUtil.getColumnIndexOrThrow(_cursor, "published");
      final int _cursorIndexOfSaved = CursorUtil.getColumnIndexOrThrow(_cursor, "saved");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final List<AiCreation> _result = new ArrayList<AiCreation>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AiCreation _item_1;
        _item_1 = new AiCreation();
        _item_1.id = _cursor.getInt(_cursorIndexOfId);
        _item_1.aid = _cursor.getInt(_cursorIndexOfAid);
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _item_1.path = null;
        } else {
          _item_1.path = _cursor.getString(_cursorIndexOfPath);
        }
        if (_cursor.isNull(_cursorIndexOfInfo)) {
          _item_1.info = null;
        } else {
          _item_1.info = _cursor.getString(_cursorIndexOfInfo);
        }
        _item_1.iid = _cursor.getInt(_cursorIndexOfIid);
        if (_cursor.isNull(_cursorIndexOfSeed)) {
          _item_1.seed = null;
        } else {
          _item_1.seed = _cursor.getString(_cursorIndexOfSeed);
        }
        _item_1.width = _cursor.getInt(_cursorIndexOfWidth);
        _item_1.height = _cursor.getInt(_cursorIndexOfHeight);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPublished);
        _item_1.published = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSaved);
        _item_1.saved = _tmp_1 != 0;
        _item_1.createTime = _cursor.getInt(_cursorIndexOfCreateTime);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the row with that id, or null when there is none. id is the primary key, so at most
   * one row matches.
   */
  @Override
  public final AiCreation getById(final int creationId) {
    final String _sql = "SELECT * FROM ai_creations where id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, creationId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAid = CursorUtil.getColumnIndexOrThrow(_cursor, "aid");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "info");
      final int _cursorIndexOfIid = CursorUtil.getColumnIndexOrThrow(_cursor, "iid");
      final int _cursorIndexOfSeed = CursorUtil.getColumnIndexOrThrow(_cursor, "seed");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfPublished = CursorUtil.getColumnIndexOrThrow(_cursor, "published");
      final int _cursorIndexOfSaved = CursorUtil.getColumnIndexOrThrow(_cursor, "saved");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final AiCreation _result;
      // moveToFirst is false on an empty result, and that is how a missing row becomes null.
      if (_cursor.moveToFirst()) {
        _result = new AiCreation();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.aid = _cursor.getInt(_cursorIndexOfAid);
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _result.path = null;
        } else {
          _result.path = _cursor.getString(_cursorIndexOfPath);
        }
        if (_cursor.isNull(_cursorIndexOfInfo)) {
          _result.info = null;
        } else {
          _result.info = _cursor.getString(_cursorIndexOfInfo);
        }
        _result.iid = _cursor.getInt(_cursorIndexOfIid);
        if (_cursor.isNull(_cursorIndexOfSeed)) {
          _result.seed = null;
        } else {
          _result.seed = _cursor.getString(_cursorIndexOfSeed);
        }
        _result.width = _cursor.getInt(_cursorIndexOfWidth);
        _result.height = _cursor.getInt(_cursorIndexOfHeight);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPublished);
        _result.published = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSaved);
        _result.saved = _tmp_1 != 0;
        _result.createTime = _cursor.getInt(_cursorIndexOfCreateTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Sets saved to 1 for one row in its own transaction. This method can only set the flag to true,
   * and an unknown id updates nothing.
   */
  @Override
  public final void markSaved(final int creationId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __setSavedStatement.acquire();
    int _argIndex = 1;
    // Placeholder 1 is the new saved value and placeholder 2 is the id, matching
    // SetSavedStatement's "SET saved = ? where id=?".
    final int _tmp = 1;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, creationId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __setSavedStatement.release(_stmt);
    }
  }

  /**
   * Sets published to 1 for one row, in the same way markSaved sets saved. An unknown id updates
   * nothing.
   */
  @Override
  public final void markPublished(final int creationId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __setPublishedStatement.acquire();
    int _argIndex = 1;
    // The true value is bound as 1 to placeholder 1, and placeholder 2 takes the id, as
    // SetPublishedStatement's SQL expects.
    final int _tmp = 1;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, creationId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __setPublishedStatement.release(_stmt);
    }
  }

  /**
   * Returns up to 40 rows, newest create_time first. offset is the row OFFSET, so offset 40 skips the
   * first 40 matching rows.
   */
  @Override
  public final List<AiCreation> getPublishedPage(final int offset) {
    final String _sql = "SELECT * FROM ai_creations where published = ? order by create_time desc LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // Placeholder 1 filters on published = 1, the value markPublished writes.
    _statement.bindLong(_argIndex, 1);
    _argIndex = 2;
    // The page size is fixed at 40, twice that of getCreationsPage, so offsets for this list step
    // by 40.
    _statement.bindLong(_argIndex, 40);
    _argIndex = 3;
    _statement.bindLong(_argIndex, offset);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAid = CursorUtil.getColumnIndexOrThrow(_cursor, "aid");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "info");
      final int _cursorIndexOfIid = CursorUtil.getColumnIndexOrThrow(_cursor, "iid");
      final int _cursorIndexOfSeed = CursorUtil.getColumnIndexOrThrow(_cursor, "seed");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfPublished = CursorUtil.getColumnIndexOrThrow(_cursor, "published");
      final int _cursorIndexOfSaved = CursorUtil.getColumnIndexOrThrow(_cursor, "saved");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final List<AiCreation> _result = new ArrayList<AiCreation>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AiCreation _item;
        _item = new AiCreation();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.aid = _cursor.getInt(_cursorIndexOfAid);
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _item.path = null;
        } else {
          _item.path = _cursor.getString(_cursorIndexOfPath);
        }
        if (_cursor.isNull(_cursorIndexOfInfo)) {
          _item.info = null;
        } else {
          _item.info = _cursor.getString(_cursorIndexOfInfo);
        }
        _item.iid = _cursor.getInt(_cursorIndexOfIid);
        if (_cursor.isNull(_cursorIndexOfSeed)) {
          _item.seed = null;
        } else {
          _item.seed = _cursor.getString(_cursorIndexOfSeed);
        }
        _item.width = _cursor.getInt(_cursorIndexOfWidth);
        _item.height = _cursor.getInt(_cursorIndexOfHeight);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPublished);
        _item.published = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSaved);
        _item.saved = _tmp_1 != 0;
        _item.createTime = _cursor.getInt(_cursorIndexOfCreateTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public final int count() {
    final String _sql = "SELECT count(id) FROM ai_creations";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // An aggregate query returns a single row. The 0 fallback only covers an empty cursor.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}

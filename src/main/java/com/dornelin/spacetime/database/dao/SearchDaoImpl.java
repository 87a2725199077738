/*
 * Stores, lists and deletes rows of the Search table through Room, mapping each row to a
 * SearchEntity built from a nullable numeric sid and a string value. The constructor builds two
 * reusable statement adapters: an INSERT OR ABORT that binds both columns, and a DELETE that binds
 * only sid. Each write method runs its adapter inside its own transaction, which commits only if
 * setTransactionSuccessful was reached before endTransaction in finally. getAll reads every row
 * through a pooled query object and closes the cursor and releases the query in finally, even if a
 * column lookup throws.
 */
package com.dornelin.spacetime.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dornelin.spacetime.database.entity.SearchEntity;

import java.util.ArrayList;
import java.util.List;

public final class SearchDaoImpl implements SearchDao {
  private final RoomDatabase __db;

  /**
   * Holds one prepared insert, reused for every call to insertSearches.
   */
  private final EntityInsertionAdapter<SearchEntity> __insertionAdapterOfSearchEntity;

  /**
   * Holds one prepared delete keyed by sid, shared by deleteSearches and deleteSearch.
   */
  private final EntityDeletionOrUpdateAdapter<SearchEntity> __deletionAdapterOfSearchEntity;

  public SearchDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSearchEntity = new EntityInsertionAdapter<SearchEntity>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a row that breaks a constraint throws; the exception skips
        // setTransactionSuccessful, so the whole batch from that call is rolled back.
        return "INSERT OR ABORT INTO `Search` (`sid`,`value`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchEntity value) {
        // A null sid is bound as SQL NULL instead of being unboxed, which would throw.
        if (value.getSid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getSid());
        }
        if (value.getValue() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getValue());
        }
      }
    };
    this.__deletionAdapterOfSearchEntity = new EntityDeletionOrUpdateAdapter<SearchEntity>(__db) {
      @Override
      public String createQuery() {
        // Only sid is matched, so the value field of the passed entity is ignored; an entity with
        // a null sid binds NULL, and `sid = NULL` matches no row.
        return "DELETE FROM `Search` WHERE `sid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchEntity value) {
        if (value.getSid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getSid());
        }
      }
    };
  }

  @Override
  public void insertSearches(SearchEntity... search) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An empty varargs array inserts nothing, but the transaction still commits.
      __insertionAdapterOfSearchEntity.insert(search);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<SearchEntity> getAll() {
    final String _sql = "SELECT * FROM Search";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The query runs directly on the database without copying the cursor and with no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSid = CursorUtil.getColumnIndexOrThrow(_cursor, "sid");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final List<SearchEntity> _result = new ArrayList<SearchEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SearchEntity _item;
        final Long _tmpSid;
        if (_cursor.isNull(_cursorIndexOfSid)) {
          _tmpSid = null;
        } else {
          _tmpSid = _cursor.getLong(_cursorIndexOfSid);
        }
        final String _tmpValue;
        // No null check is needed here, because getString returns null for a NULL column.
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        _item = new SearchEntity(_tmpSid,_tmpValue);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int deleteSearches(List<SearchEntity> searches) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // The adapter returns the count of rows actually deleted; for example, three entities of
      // which only two sids exist give 2.
      _total += __deletionAdapterOfSearchEntity.handleMultiple(searches);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteSearch(SearchEntity search) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of deleted rows is dropped, so a missing sid goes unnoticed.
      __deletionAdapterOfSearchEntity.handle(search);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}

/*
 * Stores, reads and deletes saved card rows in the `tokenized_card` table through a Room database.
 * The constructor builds one insert adapter and three reusable statements, all tied to the same
 * database handle and one `JudoTypeConverters` instance. Each write runs inside a transaction.
 * Each read maps cursor rows to `TokenizedCardEntity` objects with the same column-by-column
 * conversion and returns a list, a single entity or null. Methods taking a `Continuation` hand
 * their work to `CoroutinesRoom.execute`, while the `LiveData` query re-runs whenever the table
 * changes.
 */
package com.lanvatra.android.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lanvatra.android.db.JudoTypeConverters;
import com.lanvatra.android.db.entity.TokenizedCardEntity;
import com.lanvatra.android.model.CardNetwork;
import com.lanvatra.android.ui.editcard.CardPattern;

import java.util.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TokenizedCardDao_Impl implements TokenizedCardDao {
  // Database handle shared by the adapter, the three statements and every query and transaction in
  // this class.
  private final RoomDatabase __db;

  // Built once in the constructor; writes one entity per call using the INSERT OR REPLACE query,
  // with columns bound in the order listed there.
  private final EntityInsertionAdapter<TokenizedCardEntity> __insertionAdapterOfTokenizedCardEntity;

  // One converter used in both directions: `bind` turns pattern, network and timestamp into column
  // values, and each read turns them back, so a change to either side must keep the pair matching.
  private final JudoTypeConverters __judoTypeConverters = new JudoTypeConverters();

  // Compiled once and reused; every user acquires it and releases it in a finally block so the
  // cached statement is free for the next call instead of a fresh one being compiled.
  private final SharedSQLiteStatement __preparedStmtOfDeleteWithId;

  private final SharedSQLiteStatement __preparedStmtOfUpdateAllLastUsedToFalse;

  private final SharedSQLiteStatement __preparedStmtOfUpdateAllIsDefaultToFalse;

  // Only sets up the adapter and statements; no SQL runs until a method is called.
  public TokenizedCardDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTokenizedCardEntity = new EntityInsertionAdapter<TokenizedCardEntity>(__db) {
      @Override
      public String createQuery() {
        // `nullif(?, 0)` stores NULL in `id` when the entity's id is 0, so a new card with id 0 is
        // not written under key 0; OR REPLACE removes any row that conflicts on a uniqueness
        // constraint before writing the new one.
        return "INSERT OR REPLACE INTO `tokenized_card` (`id`,`pattern`,`token`,`isDefault`,`title`,`expireDate`,`ending`,`network`,`timestamp`,`isLastUsed`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TokenizedCardEntity value) {
        // Index 1 matches `id`, the first column in the query; every index here must follow that
        // column list, and reordering either side shifts values into the wrong columns.
        stmt.bindLong(1, value.getId());
        final String _tmp;
        // A null pattern, or a null from the converter, is bound as SQL NULL instead of calling
        // `bindString` with null.
        _tmp = __judoTypeConverters.fromCardPatternToString(value.getPattern());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        // `token`, `title`, `expireDate` and `ending` are plain nullable strings, each bound as
        // NULL when absent.
        if (value.getToken() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getToken());
        }
        final int _tmp_1;
        // Booleans are stored as 1 or 0; the reads turn them back with `!= 0`, so `true` becomes 1
        // here and 1 becomes `true` on the way out.
        _tmp_1 = value.isDefault() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        if (value.getTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTitle());
        }
        if (value.getExpireDate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getExpireDate());
        }
        if (value.getEnding() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getEnding());
        }
        final String _tmp_2;
        // Network goes through the converter like pattern, with a null result stored as NULL.
        _tmp_2 = __judoTypeConverters.networkToString(value.getNetwork());
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_2);
        }
        final long _tmp_3;
        // The converter returns a primitive long here, so unlike the string columns there is no
        // null branch and a value is always bound.
        _tmp_3 = __judoTypeConverters.dateToTimestamp(value.getTimestamp());
        stmt.bindLong(9, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isLastUsed() ? 1 : 0;
        stmt.bindLong(10, _tmp_4);
      }
    };
    // Deletes by id; an id with no row affects nothing and raises no error.
    this.__preparedStmtOfDeleteWithId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tokenized_card WHERE id = ?";
        return _query;
      }
    };
    // No WHERE clause, so this clears `isLastUsed` on every row of the table.
    this.__preparedStmtOfUpdateAllLastUsedToFalse = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE tokenized_card SET isLastUsed = 0";
        return _query;
      }
    };
    // No WHERE clause, so this clears `isDefault` on every row of the table.
    this.__preparedStmtOfUpdateAllIsDefaultToFalse = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE tokenized_card SET isDefault = 0";
        return _query;
      }
    };
  }

  @Override
  public Object deleteWithId(final int id, Continuation<? super Unit> continuation) {
    // The `true` flag asks `CoroutinesRoom` to run the callable as a transaction-bound write, and
    // the call suspends until the delete finishes.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteWithId.acquire();
        int _argIndex = 1;
        // Binds the id on each call because the shared statement is reused and may still hold the
        // previous call's value.
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // The transaction ends before the statement is released, and both happen even when the
          // delete throws, so a failure never leaves the transaction open or the statement held.
          __db.endTransaction();
          __preparedStmtOfDeleteWithId.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object getAllSortedByDateAdded(Continuation<? super List<TokenizedCardEntity>> continuation) {
    // Sorted by `timestamp` ascending, so the earliest stored card comes first.
    final String _sql = "SELECT * from tokenized_card ORDER BY timestamp ASC";
    // Zero bind arguments, since the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(__db, false, new Callable<List<TokenizedCardEntity>>() {
      @Override
      public List<TokenizedCardEntity> call() throws Exception {
        // Runs on the executor chosen by `CoroutinesRoom`; the `false` flag means this read is not
        // marked as a transaction.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once per query, and a missing column throws
          // instead of reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPattern = CursorUtil.getColumnIndexOrThrow(_cursor, "pattern");
          final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
          final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfExpireDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expireDate");
          final int _cursorIndexOfEnding = CursorUtil.getColumnIndexOrThrow(_cursor, "ending");
          final int _cursorIndexOfNetwork = CursorUtil.getColumnIndexOrThrow(_cursor, "network");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfIsLastUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "isLastUsed");
          // Sized from the row count so the list does not grow while rows are added; an empty
          // table gives an empty list, never null.
          final List<TokenizedCardEntity> _result = new ArrayList<TokenizedCardEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TokenizedCardEntity _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final CardPattern _tmpPattern;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfPattern);
            // The stored string is turned back into a `CardPattern` by the converter that wrote it
            // in `bind`.
            _tmpPattern = __judoTypeConverters.fromStringToCardPattern(_tmp);
            final String _tmpToken;
            _tmpToken = _cursor.getString(_cursorIndexOfToken);
            final boolean _tmpIsDefault;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsDefault);
            // Any nonzero value counts as `true`; for example 1 gives `true` and 0 gives `false`.
            _tmpIsDefault = _tmp_1 != 0;
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpExpireDate;
            _tmpExpireDate = _cursor.getString(_cursorIndexOfExpireDate);
            final String _tmpEnding;
            _tmpEnding = _cursor.getString(_cursorIndexOfEnding);
            final CardNetwork _tmpNetwork;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfNetwork);
            _tmpNetwork = __judoTypeConverters.fromString(_tmp_2);
            final Date _tmpTimestamp;
            final long _tmp_3;
            _tmp_3 = _cursor.getLong(_cursorIndexOfTimestamp);
            // The long written by `dateToTimestamp` is turned back into a `Date`.
            _tmpTimestamp = __judoTypeConverters.fromTimestamp(_tmp_3);
            final boolean _tmpIsLastUsed;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsLastUsed);
            _tmpIsLastUsed = _tmp_4 != 0;
            // Arguments follow the constructor's parameter order, which matches the column order
            // used in the insert.
            _item = new TokenizedCardEntity(_tmpId,_tmpPattern,_tmpToken,_tmpIsDefault,_tmpTitle,_tmpExpireDate,_tmpEnding,_tmpNetwork,_tmpTimestamp,_tmpIsLastUsed);
            _result.add(_item);
          }
          return _result;
        } finally {
          // One-shot query, so both the cursor and the pooled statement are returned as soon as
          // the list is built.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public LiveData<List<TokenizedCardEntity>> getAllSortedByIsDefaultSync() {
    // Rows with `isDefault` 1 sort before rows with 0; rows with the same value have no set order.
    final String _sql = "SELECT * from tokenized_card ORDER BY isDefault DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The `LiveData` watches the `tokenized_card` table and re-runs this callable after any write
    // to it, so observers see each insert, delete or flag update.
    return __db.getInvalidationTracker().createLiveData(new String[]{"tokenized_card"}, false, new Callable<List<TokenizedCardEntity>>() {
      @Override
      public List<TokenizedCardEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPattern = CursorUtil.getColumnIndexOrThrow(_cursor, "pattern");
          final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
          final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfExpireDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expireDate");
          final int _cursorIndexOfEnding = CursorUtil.getColumnIndexOrThrow(_cursor, "ending");
          final int _cursorIndexOfNetwork = CursorUtil.getColumnIndexOrThrow(_cursor, "network");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfIsLastUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "isLastUsed");
          final List<TokenizedCardEntity> _result = new ArrayList<TokenizedCardEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TokenizedCardEntity _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final CardPattern _tmpPattern;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfPattern);
            _tmpPattern = __judoTypeConverters.fromStringToCardPattern(_tmp);
            final String _tmpToken;
            _tmpToken = _cursor.getString(_cursorIndexOfToken);
            final boolean _tmpIsDefault;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsDefault);
            _tmpIsDefault = _tmp_1 != 0;
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpExpireDate;
            _tmpExpireDate = _cursor.getString(_cursorIndexOfExpireDate);
            final String _tmpEnding;
            _tmpEnding = _cursor.getString(_cursorIndexOfEnding);
            final CardNetwork _tmpNetwork;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfNetwork);
            _tmpNetwork = __judoTypeConverters.fromString(_tmp_2);
            final Date _tmpTimestamp;
            final long _tmp_3;
            _tmp_3 = _cursor.getLong(_cursorIndexOfTimestamp);
            _tmpTimestamp = __judoTypeConverters.fromTimestamp(_tmp_3);
            final boolean _tmpIsLastUsed;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsLastUsed);
            _tmpIsLastUsed = _tmp_4 != 0;
            _item = new TokenizedCardEntity(_tmpId,_tmpPattern,_tmpToken,_tmpIsDefault,_tmpTitle,_tmpExpireDate,_tmpEnding,_tmpNetwork,_tmpTimestamp,_tmpIsLastUsed);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here, because the same statement is reused every time the
          // table changes and the query re-runs.
          _cursor.close();
        }
      }

      // The statement is released only when this callable is finalized, since it must stay bound
      // for repeated runs.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object getWithId(final int id, Continuation<? super TokenizedCardEntity> continuation) {
    // `LIMIT 1` stops the scan at the first match, so at most one row is read.
    final String _sql = "SELECT * FROM tokenized_card WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound before execution starts; the callable then reads that already-bound
    // statement.
    _statement.bindLong(_argIndex, id);
    return CoroutinesRoom.execute(__db, false, new Callable<TokenizedCardEntity>() {
      @Override
      public TokenizedCardEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPattern = CursorUtil.getColumnIndexOrThrow(_cursor, "pattern");
          final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
          final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfExpireDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expireDate");
          final int _cursorIndexOfEnding = CursorUtil.getColumnIndexOrThrow(_cursor, "ending");
          final int _cursorIndexOfNetwork = CursorUtil.getColumnIndexOrThrow(_cursor, "network");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfIsLastUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "isLastUsed");
          final TokenizedCardEntity _result;
          // With no matching row `moveToFirst` returns false and the method returns null instead
          // of throwing.
          if(_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final CardPattern _tmpPattern;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfPattern);
            _tmpPattern = __judoTypeConverters.fromStringToCardPattern(_tmp);
            final String _tmpToken;
            _tmpToken = _cursor.getString(_cursorIndexOfToken);
            final boolean _tmpIsDefault;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsDefault);
            _tmpIsDefault = _tmp_1 != 0;
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpExpireDate;
            _tmpExpireDate = _cursor.getString(_cursorIndexOfExpireDate);
            final String _tmpEnding;
            _tmpEnding = _cursor.getString(_cursorIndexOfEnding);
            final CardNetwork _tmpNetwork;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfNetwork);
            _tmpNetwork = __judoTypeConverters.fromString(_tmp_2);
            final Date _tmpTimestamp;
            final long _tmp_3;
            _tmp_3 = _cursor.getLong(_cursorIndexOfTimestamp);
            _tmpTimestamp = __judoTypeConverters.fromTimestamp(_tmp_3);
            final boolean _tmpIsLastUsed;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsLastUsed);
            _tmpIsLastUsed = _tmp_4 != 0;
            _result = new TokenizedCardEntity(_tmpId,_tmpPattern,_tmpToken,_tmpIsDefault,_tmpTitle,_tmpExpireDate,_tmpEnding,_tmpNetwork,_tmpTimestamp,_tmpIsLastUsed);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // Released after every run, because this statement serves a single query.
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object insert(final TokenizedCardEntity card, Continuation<? super Unit> continuation) {
    // Runs the insert in a transaction, so a throw from the adapter rolls back the write and does
    // not commit a partial row.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Goes through the adapter, which binds all ten columns and applies the
          // replace-on-conflict rule.
          __insertionAdapterOfTokenizedCardEntity.insert(card);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Clears the default flag on every card; to leave one card as default, this must run before that
  // card is written with the flag set, since running it afterwards would clear that card too.
  @Override
  public Object updateAllIsDefaultToFalse(Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAllIsDefaultToFalse.acquire();
        __db.beginTransaction();
        try {
          // Affects every row and returns nothing; an empty table is a no-op.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateAllIsDefaultToFalse.release(_stmt);
        }
      }
    }, continuation);
  }

  // Clears `isLastUsed` on every card; the same ordering rule as the default flag applies when
  // marking one card as last used.
  @Override
  public Object updateAllLastUsedToFalse(Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAllLastUsedToFalse.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // Released in finally after the transaction ends, like the other shared statements, so
          // the cached statement can be reused on the next call.
          __preparedStmtOfUpdateAllLastUsedToFalse.release(_stmt);
        }
      }
    }, continuation);
  }
}

/*
 * Stores and reads idle drain records in the idle_drains SQLite table through Room. Writes use
 * three statement holders built once in the constructor: an insertion adapter, an update adapter
 * keyed on id and a shared delete-all statement. Each write runs inside its own transaction
 * through CoroutinesRoom.execute. One-shot reads acquire a RoomSQLiteQuery, bind its arguments,
 * map cursor rows to IdleDrainEntity objects and release the query in a finally block. The two
 * Flow reads keep their bound query for the flow's lifetime and re-run it whenever idle_drains
 * changes. Aggregate reads wrap SUM in COALESCE, so a range with no matching rows yields 0.0
 * rather than null.
 */
package com.fenvevia.norririx.data.local.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.fenvevia.norririx.data.local.entity.IdleDrainEntity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import kotlinx.coroutines.flow.Flow;
import androidx.room.util.DBUtil;
import androidx.room.CoroutinesRoom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class IdleDrainDaoImpl implements IdleDrainDao {
  // Database that every statement, query and transaction here runs against; the adapters and the
  // shared statement below are tied to it.
  private final RoomDatabase __db;

  // Holds the INSERT statement, which is prepared on first use and reused by later inserts on this
  // instance.
  private final EntityInsertionAdapter<IdleDrainEntity> __insertionAdapterOfIdleDrainEntity;

  // Holds the UPDATE statement. An update matches a row by the entity's id and rewrites every
  // other column from the entity.
  private final EntityDeletionOrUpdateAdapter<IdleDrainEntity> __updateAdapterOfIdleDrainEntity;

  // Reusable DELETE statement. Callers must pair acquire with release so the next call can take it
  // again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // No SQL is compiled here. Each holder prepares its statement when it is first acquired and then
  // keeps it for later calls.
  public IdleDrainDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfIdleDrainEntity = new EntityInsertionAdapter<IdleDrainEntity>(__db) {
      @Override
      public String createQuery() {
        // An entity whose id is 0 binds NULL for id, so the table's own key assignment applies.
        // Any other id is inserted as given. With OR ABORT, a constraint violation such as a
        // duplicate id makes the statement throw instead of replacing the row.
        return "INSERT OR ABORT INTO `idle_drains` (`id`,`start_ts`,`end_ts`,`soc_start`,`soc_end`,`kwh_consumed`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final IdleDrainEntity entity) {
        // Parameter positions follow the column list above: id is 1 and kwh_consumed is 6. id and
        // start_ts are primitive longs and are always bound. The four optional fields bind SQL
        // NULL when their getter returns null, so a missing value is never stored as 0.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getStartTs());
        if (entity.getEndTs() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getEndTs());
        }
        if (entity.getSocStart() == null) {
          statement.bindNull(4);
        } else {
          // The Integer state-of-charge value is widened to long, because SQLite stores all
          // integers through bindLong.
          statement.bindLong(4, entity.getSocStart());
        }
        if (entity.getSocEnd() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getSocEnd());
        }
        if (entity.getKwhConsumed() == null) {
          statement.bindNull(6);
        } else {
          // kwh_consumed is the only REAL column and is bound with bindDouble.
          statement.bindDouble(6, entity.getKwhConsumed());
        }
      }
    };
    this.__updateAdapterOfIdleDrainEntity = new EntityDeletionOrUpdateAdapter<IdleDrainEntity>(__db) {
      @Override
      public String createQuery() {
        // The seventh parameter, in the WHERE clause, is the row key. If no row has that id,
        // nothing changes and no error is raised.
        return "UPDATE OR ABORT `idle_drains` SET `id` = ?,`start_ts` = ?,`end_ts` = ?,`soc_start` = ?,`soc_end` = ?,`kwh_consumed` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final IdleDrainEntity entity) {
        // Binding 1 to 6 mirrors the insert adapter, so both writes store a given entity the same
        // way.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getStartTs());
        if (entity.getEndTs() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getEndTs());
        }
        if (entity.getSocStart() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getSocStart());
        }
        if (entity.getSocEnd() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getSocEnd());
        }
        if (entity.getKwhConsumed() == null) {
          statement.bindNull(6);
        } else {
          statement.bindDouble(6, entity.getKwhConsumed());
        }
        // The WHERE key is the same id as parameter 1, so an update rewrites id to its current
        // value and cannot move a row to another key.
        statement.bindLong(7, entity.getId());
      }
    };
    // Holds no arguments, so one prepared statement can serve every deleteAll call.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM idle_drains";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final IdleDrainEntity drain, final Continuation<? super Long> $completion) {
    // Passing true runs the block on Room's transaction path. The explicit begin/commit/end below
    // makes the insert atomic.
    return CoroutinesRoom.execute(__db, true, () -> {
      __db.beginTransaction();
      try {
        // Returns the row id SQLite assigned, which for an entity sent with id 0 is the newly
        // created key.
        final Long _result = __insertionAdapterOfIdleDrainEntity.insertAndReturnId(drain);
        // Marking success before endTransaction makes the end commit. If insertAndReturnId throws,
        // this line is skipped and endTransaction rolls back.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    }, $completion);
  }

  @Override
  public Object update(final IdleDrainEntity drain, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, () -> {
      __db.beginTransaction();
      try {
        // The affected-row count from handle is discarded, so callers cannot tell whether the id
        // matched a row.
        __updateAdapterOfIdleDrainEntity.handle(drain);
        __db.setTransactionSuccessful();
        return Unit.INSTANCE;
      } finally {
        __db.endTransaction();
      }
    }, $completion);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, () -> {
      // The statement is acquired outside the transaction and released in the outer finally. A
      // failed delete therefore still returns it for the next call.
      final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
      try {
        __db.beginTransaction();
        try {
          // Removes every row. The deleted-row count is not returned.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      } finally {
        __preparedStmtOfDeleteAll.release(_stmt);
      }
    }, $completion);
  }

  @Override
  public Object getAll(final Continuation<? super List<IdleDrainEntity>> $completion) {
    // Oldest first by start_ts. The 0 means the query takes no bound arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM idle_drains ORDER BY start_ts ASC", 0);
    // Cancelling the calling coroutine signals this object, which CoroutinesRoom.execute ties to
    // the running read.
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    // false marks a plain read that opens no transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal,() -> {
      // The cursor is read in place rather than copied. It must be closed in the finally block
      // below.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Column positions are resolved by name once, before the loop. A missing column throws
        // here, so a renamed column surfaces before any row is read.
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfStartTs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_ts");
        final int _cursorIndexOfEndTs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_ts");
        final int _cursorIndexOfSocStart = CursorUtil.getColumnIndexOrThrow(_cursor, "soc_start");
        final int _cursorIndexOfSocEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "soc_end");
        final int _cursorIndexOfKwhConsumed = CursorUtil.getColumnIndexOrThrow(_cursor, "kwh_consumed");
        // Presizes the list to the row count, so an empty table yields an empty list and not null.
        final List<IdleDrainEntity> _result = new ArrayList<IdleDrainEntity>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final IdleDrainEntity _item;
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          final long _tmpStartTs;
          _tmpStartTs = _cursor.getLong(_cursorIndexOfStartTs);
          final Long _tmpEndTs;
          // The NULL check comes before getLong; without it a stored NULL would come back as a
          // number instead of null.
          if (_cursor.isNull(_cursorIndexOfEndTs)) {
            _tmpEndTs = null;
          } else {
            _tmpEndTs = _cursor.getLong(_cursorIndexOfEndTs);
          }
          final Integer _tmpSocStart;
          if (_cursor.isNull(_cursorIndexOfSocStart)) {
            _tmpSocStart = null;
          } else {
            // State-of-charge columns are read as int, matching the Integer fields of the entity.
            _tmpSocStart = _cursor.getInt(_cursorIndexOfSocStart);
          }
          final Integer _tmpSocEnd;
          if (_cursor.isNull(_cursorIndexOfSocEnd)) {
            _tmpSocEnd = null;
          } else {
            _tmpSocEnd = _cursor.getInt(_cursorIndexOfSocEnd);
          }
          final Double _tmpKwhConsumed;
          if (_cursor.isNull(_cursorIndexOfKwhConsumed)) {
            _tmpKwhConsumed = null;
          } else {
            _tmpKwhConsumed = _cursor.getDouble(_cursorIndexOfKwhConsumed);
          }
          // Constructor argument order must match the entity's parameters: id, start, end, start
          // SoC, end SoC, energy.
          _item = new IdleDrainEntity(_tmpId,_tmpStartTs,_tmpEndTs,_tmpSocStart,_tmpSocEnd,_tmpKwhConsumed);
          _result.add(_item);
        }
        return _result;
      } finally {
        // Runs even when mapping throws. Closing the cursor first and then releasing the query
        // returns the query object to Room's pool, so it must not be touched afterward.
        _cursor.close();
        _statement.release();
      }
    }, $completion);
  }

  @Override
  public Flow<List<IdleDrainEntity>> getByDateRange(final long startDate, final long endDate) {
    // Both bounds are inclusive and rows come newest first. With startDate 1000 and endDate 2000,
    // rows starting at 1000 and at 2000 are both included.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM idle_drains WHERE start_ts >= ? AND start_ts <= ? ORDER BY start_ts DESC", 2);
    int _argIndex = 1;
    // SQL parameter positions start at 1 and follow the order of the question marks.
    _statement.bindLong(_argIndex, startDate);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endDate);
    // Listing idle_drains makes Room re-run call() after any write to that table and emit the new
    // list.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"idle_drains"}, new Callable<List<IdleDrainEntity>>() {
      @Override
      public List<IdleDrainEntity> call() {
        // Each emission re-executes the same bound statement, so the date bounds stay fixed for
        // the life of the flow.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStartTs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_ts");
          final int _cursorIndexOfEndTs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_ts");
          final int _cursorIndexOfSocStart = CursorUtil.getColumnIndexOrThrow(_cursor, "soc_start");
          final int _cursorIndexOfSocEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "soc_end");
          final int _cursorIndexOfKwhConsumed = CursorUtil.getColumnIndexOrThrow(_cursor, "kwh_consumed");
          final List<IdleDrainEntity> _result = new ArrayList<IdleDrainEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final IdleDrainEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpStartTs;
            _tmpStartTs = _cursor.getLong(_cursorIndexOfStartTs);
            final Long _tmpEndTs;
            if (_cursor.isNull(_cursorIndexOfEndTs)) {
              _tmpEndTs = null;
            } else {
              _tmpEndTs = _cursor.getLong(_cursorIndexOfEndTs);
            }
            final Integer _tmpSocStart;
            if (_cursor.isNull(_cursorIndexOfSocStart)) {
              _tmpSocStart = null;
            } else {
              _tmpSocStart = _cursor.getInt(_cursorIndexOfSocStart);
            }
            final Integer _tmpSocEnd;
            if (_cursor.isNull(_cursorIndexOfSocEnd)) {
              _tmpSocEnd = null;
            } else {
              _tmpSocEnd = _cursor.getInt(_cursorIndexOfSocEnd);
            }
            final Double _tmpKwhConsumed;
            if (_cursor.isNull(_cursorIndexOfKwhConsumed)) {
              _tmpKwhConsumed = null;
            } else {
              _tmpKwhConsumed = _cursor.getDouble(_cursorIndexOfKwhConsumed);
            }
            _item = new IdleDrainEntity(_tmpId,_tmpStartTs,_tmpEndTs,_tmpSocStart,_tmpSocEnd,_tmpKwhConsumed);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the statement is kept for later emissions.
          _cursor.close();
        }
      }

      // The query stays bound while the flow lives; it is released once this callable is collected.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object getSince(final long startTs,
      final Continuation<? super List<IdleDrainEntity>> $completion) {
    // Open-ended window: every row with start_ts at or after startTs, oldest first.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM idle_drains WHERE start_ts >= ? ORDER BY start_ts ASC", 1);
    // The argument is bound before the block runs, because the block only executes the
    // already-bound query.
    _statement.bindLong(1, startTs); final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The cancellation signal from DBUtil lets coroutine cancellation reach the read.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal,() -> {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfStartTs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_ts");
        final int _cursorIndexOfEndTs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_ts");
        final int _cursorIndexOfSocStart = CursorUtil.getColumnIndexOrThrow(_cursor, "soc_start");
        final int _cursorIndexOfSocEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "soc_end");
        final int _cursorIndexOfKwhConsumed = CursorUtil.getColumnIndexOrThrow(_cursor, "kwh_consumed");
        final List<IdleDrainEntity> _result = new ArrayList<IdleDrainEntity>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final IdleDrainEntity _item;
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          final long _tmpStartTs;
          _tmpStartTs = _cursor.getLong(_cursorIndexOfStartTs);
          final Long _tmpEndTs;
          if (_cursor.isNull(_cursorIndexOfEndTs)) {
            _tmpEndTs = null;
          } else {
            _tmpEndTs = _cursor.getLong(_cursorIndexOfEndTs);
          }
          final Integer _tmpSocStart;
          if (_cursor.isNull(_cursorIndexOfSocStart)) {
            _tmpSocStart = null;
          } else {
            _tmpSocStart = _cursor.getInt(_cursorIndexOfSocStart);
          }
          final Integer _tmpSocEnd;
          if (_cursor.isNull(_cursorIndexOfSocEnd)) {
            _tmpSocEnd = null;
          } else {
            _tmpSocEnd = _cursor.getInt(_cursorIndexOfSocEnd);
          }
          final Double _tmpKwhConsumed;
          if (_cursor.isNull(_cursorIndexOfKwhConsumed)) {
            _tmpKwhConsumed = null;
          } else {
            _tmpKwhConsumed = _cursor.getDouble(_cursorIndexOfKwhConsumed);
          }
          _item = new IdleDrainEntity(_tmpId,_tmpStartTs,_tmpEndTs,_tmpSocStart,_tmpSocEnd,_tmpKwhConsumed);
          _result.add(_item);
        }
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    }, $completion);
  }

  @Override
  public Object getCount(final Continuation<? super Integer> $completion) {
    // COUNT(*) returns exactly one row even for an empty table, in which case it is 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM idle_drains", 0);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal,() -> {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final Integer _result;
        // The else branch only applies if the cursor returned no row at all, and it then reports
        // 0.
        if (_cursor.moveToFirst()) {
          final int _tmp;
          _tmp = _cursor.getInt(0);
          _result = _tmp;
        } else {
          _result = 0;
        }
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    }, $completion);
  }

  @Override
  public Object getTotalKwh(final Continuation<? super Double> $completion) {
    // SUM skips NULL kwh values and returns NULL when no non-NULL values remain; COALESCE turns
    // that into 0.0. With values 1.5, NULL and 0.5 the result is 2.0, and with no rows it is 0.0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COALESCE(SUM(kwh_consumed), 0.0) FROM idle_drains", 0);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal,() -> {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final Double _result;
        if (_cursor.moveToFirst()) {
          final double _tmp;
          // The result has a single column, read by position 0.
          _tmp = _cursor.getDouble(0);
          _result = _tmp;
        } else {
          _result = 0.0;
        }
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    }, $completion);
  }

  @Override
  public Object getKwhSince(final long startTs, final Continuation<? super Double> $completion) {
    // Includes rows whose start_ts equals startTs, and sums only by start time, not by overlap
    // with the window.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COALESCE(SUM(kwh_consumed), 0.0) FROM idle_drains WHERE start_ts >= ?", 1);
    _statement.bindLong(1, startTs); final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal,() -> {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final Double _result;
        if (_cursor.moveToFirst()) {
          final double _tmp;
          _tmp = _cursor.getDouble(0);
          _result = _tmp;
        } else {
          _result = 0.0;
        }
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    }, $completion);
  }

  @Override
  public Object getKwhBetween(final long startTs, final long endTs,
      final Continuation<? super Double> $completion) {
    // A half-open window [startTs, endTs). For windows [0,100) and [100,200), a drain starting at
    // 100 is counted only in the second, so adjacent windows never count it twice.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COALESCE(SUM(kwh_consumed), 0.0) FROM idle_drains WHERE start_ts >= ? AND start_ts < ?", 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, startTs);
    _argIndex = 2;
    // The start bound goes in position 1 and the end bound in position 2, matching the order of
    // the question marks.
    _statement.bindLong(_argIndex, endTs); final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal,() -> {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final Double _result;
        if (_cursor.moveToFirst()) {
          final double _tmp;
          _tmp = _cursor.getDouble(0);
          _result = _tmp;
        } else {
          _result = 0.0;
        }
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    }, $completion);
  }

  @Override
  public Object getHoursSince(final long startTs, final Continuation<? super Double> $completion) {
    // Each closed drain contributes (end_ts - start_ts) / 3600000.0, and 3600000 is the number of
    // milliseconds in an hour. A drain from 0 to 5400000 adds 1.5 hours. Drains still open (end_ts
    // NULL) are excluded.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("\n"
            + "        SELECT COALESCE(SUM(CAST(end_ts - start_ts AS REAL) / 3600000.0), 0.0)\n"
            + "        FROM idle_drains WHERE start_ts >= ? AND end_ts IS NOT NULL\n"
            + "    ", 1);
    // Rows are chosen by start_ts alone, so a drain that began before startTs adds nothing even if
    // it ran past it.
    _statement.bindLong(1, startTs); final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal,() -> {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final Double _result;
        if (_cursor.moveToFirst()) {
          final double _tmp;
          _tmp = _cursor.getDouble(0);
          _result = _tmp;
        } else {
          _result = 0.0;
        }
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    }, $completion);
  }

  @Override
  public Object getTodayDrainKwh(final long dayStart, final long dayEnd,
      final Continuation<? super Double> $completion) {
    // Unlike getKwhBetween, both bounds are inclusive, so a drain starting exactly at dayEnd is
    // counted. The leading newline and spaces in the SQL have no effect on the query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("\n"
            + "        SELECT COALESCE(SUM(kwh_consumed), 0.0)\n"
            + "        FROM idle_drains\n"
            + "        WHERE start_ts >= ? AND start_ts <= ?\n"
            + "    ", 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, dayStart);
    _argIndex = 2;
    _statement.bindLong(_argIndex, dayEnd); final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Runs outside a transaction. An empty match returns 0.0 through COALESCE, not through the
    // else branch.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal,() -> {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final Double _result;
        if (_cursor.moveToFirst()) {
          final double _tmp;
          _tmp = _cursor.getDouble(0);
          _result = _tmp;
        } else {
          _result = 0.0;
        }
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    }, $completion);
  }

  @Override
  public Object getTodayDrainHours(final long dayStart, final long dayEnd,
      final Continuation<? super Double> $completion) {
    // Same hour formula as getHoursSince, limited to drains that started within [dayStart, dayEnd]
    // and have an end time.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("\n"
            + "        SELECT COALESCE(SUM(CAST(end_ts - start_ts AS REAL) / 3600000.0), 0.0)\n"
            + "        FROM idle_drains\n"
            + "        WHERE start_ts >= ? AND start_ts <= ? AND end_ts IS NOT NULL\n"
            + "    ", 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, dayStart);
    _argIndex = 2;
    _statement.bindLong(_argIndex, dayEnd); final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // A day with only open drains, or with no drains at all, yields 0.0.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal,() -> {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final Double _result;
        if (_cursor.moveToFirst()) {
          final double _tmp;
          _tmp = _cursor.getDouble(0);
          _result = _tmp;
        } else {
          _result = 0.0;
        }
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    }, $completion);
  }

  @Override
  public Flow<IdleDrainEntity> getLastWorsened() {
    // The newest drain that lost energy. The flow re-runs whenever idle_drains changes and emits
    // null while there is none.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM idle_drains WHERE kwh_consumed > 0 ORDER BY start_ts DESC LIMIT 1", 0);
    // The filter kwh_consumed > 0 excludes rows whose energy is NULL, zero or negative. DESC with
    // LIMIT 1 picks the one with the latest start_ts.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"idle_drains"}, new Callable<IdleDrainEntity>() {
      @Override
      public IdleDrainEntity call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStartTs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_ts");
          final int _cursorIndexOfEndTs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_ts");
          final int _cursorIndexOfSocStart = CursorUtil.getColumnIndexOrThrow(_cursor, "soc_start");
          final int _cursorIndexOfSocEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "soc_end");
          final int _cursorIndexOfKwhConsumed = CursorUtil.getColumnIndexOrThrow(_cursor, "kwh_consumed");
          // Column positions are resolved before this check, so a missing column throws even when
          // the table is empty.
          if (!_cursor.moveToFirst()) {
            return null;
          }
          // Null checks come before each typed read so optional columns keep their NULL as null in
          // the entity.
          final Long _tmpEndTs = _cursor.isNull(_cursorIndexOfEndTs) ? null : _cursor.getLong(_cursorIndexOfEndTs);
          final Integer _tmpSocStart = _cursor.isNull(_cursorIndexOfSocStart) ? null : _cursor.getInt(_cursorIndexOfSocStart);
          final Integer _tmpSocEnd = _cursor.isNull(_cursorIndexOfSocEnd) ? null : _cursor.getInt(_cursorIndexOfSocEnd);
          final Double _tmpKwhConsumed = _cursor.isNull(_cursorIndexOfKwhConsumed) ? null : _cursor.getDouble(_cursorIndexOfKwhConsumed);
          // id and start_ts are read directly as primitives, because the entity stores them as
          // non-null longs.
          return new IdleDrainEntity(_cursor.getLong(_cursorIndexOfId), _cursor.getLong(_cursorIndexOfStartTs), _tmpEndTs, _tmpSocStart, _tmpSocEnd, _tmpKwhConsumed);
        } finally {
          // Only the cursor is closed per emission; the bound statement stays for the next re-run.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // The single statement serves every emission of this flow and goes back to Room's pool
        // only here.
        _statement.release();
      }
    });
  }


  // Returns an empty list because every column maps directly to a primitive or boxed type, so no
  // type converter is needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

package com.fenvevia.norririx.data.local.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.fenvevia.norririx.data.local.entity.IdleDrainEntity;

import core.Unit;
import coroutines.Continuation;
import app.dashboard2.ResultUtils;
import app.db.SqlStatement;
import app.flow.Flow;
import strings.TextJoiner;
import text.TextUtils2;
import app.trips.ui.TripScreensKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room data access for the idle_drains table. Every row maps to an IdleDrainEntity with a non-null
 * id and start_ts; end_ts, the two soc values and kwh_consumed may be null.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class IdleDrainDaoImpl implements IdleDrainDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<IdleDrainEntity> __insertionAdapterOfIdleDrainEntity;

  private final EntityDeletionOrUpdateAdapter<IdleDrainEntity> __updateAdapterOfIdleDrainEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public IdleDrainDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfIdleDrainEntity = new EntityInsertionAdapter<IdleDrainEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so an entity that has not been saved yet gets a key
        // assigned by SQLite instead of being stored with id 0. Any other id is inserted as given,
        // and OR ABORT makes a duplicate id fail the insert.
        return "INSERT OR ABORT INTO `idle_drains` (`id`,`start_ts`,`end_ts`,`soc_start`,`soc_end`,`kwh_consumed`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(final SqlStatement statement, final IdleDrainEntity entity) {
        // The binding positions must follow the column order in the INSERT text above. Nullable
        // fields are bound as SQL NULL instead of a number.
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
          statement.bindDouble(entity.getKwhConsumed(), 6);
        }
      }
    };
    this.__updateAdapterOfIdleDrainEntity = new EntityDeletionOrUpdateAdapter<IdleDrainEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `idle_drains` SET `id` = ?,`start_ts` = ?,`end_ts` = ?,`soc_start` = ?,`soc_end` = ?,`kwh_consumed` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SqlStatement statement, final IdleDrainEntity entity) {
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
          statement.bindDouble(entity.getKwhConsumed(), 6);
        }
        // Parameter 7 is the WHERE key. It takes the same id as SET position 1, so the row is
        // matched and its id stays unchanged. If no row has this id, nothing is written.
        statement.bindLong(7, entity.getId());
      }
    };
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
    return TextUtils2.execute(__db, () -> {
      // setTransactionSuccessful is only reached if the insert did not throw. Otherwise
      // endTransaction rolls the insert back and the exception propagates.
      __db.beginTransaction();
      try {
        // Returns the row id of the new row, including the one assigned when the entity's id was
        // 0.
        final Long _result = __insertionAdapterOfIdleDrainEntity.insertAndReturnId(drain);
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    }, $completion);
  }

  @Override
  public Object update(final IdleDrainEntity drain, final Continuation<? super Unit> $completion) {
    return TextUtils2.execute(__db, () -> {
      __db.beginTransaction();
      try {
        // Rows are matched by primary key, so an entity whose id is not in the table changes
        // nothing.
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
    return TextUtils2.execute(__db, () -> {
      // The shared statement is released in the outer finally, so it goes back even when the
      // transaction or the delete throws.
      final SqlStatement _stmt = __preparedStmtOfDeleteAll.acquire();
      try {
        __db.beginTransaction();
        try {
          // Removes every row; the table itself stays.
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
    // Rows come oldest first. An empty table gives an empty list, never null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.c(0, "SELECT * FROM idle_drains ORDER BY start_ts ASC");
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return TextUtils2.executeCancellable(__db, _cancellationSignal,() -> {
      final Cursor _cursor = TripScreensKt.copyTruncatedCursor(__db, _statement, false);
      try {
        // Looking up columns by name makes this fail at once if the table lacks a column, instead
        // of reading the wrong one.
        final int _cursorIndexOfId = ResultUtils.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfStartTs = ResultUtils.getColumnIndexOrThrow(_cursor, "start_ts");
        final int _cursorIndexOfEndTs = ResultUtils.getColumnIndexOrThrow(_cursor, "end_ts");
        final int _cursorIndexOfSocStart = ResultUtils.getColumnIndexOrThrow(_cursor, "soc_start");
        final int _cursorIndexOfSocEnd = ResultUtils.getColumnIndexOrThrow(_cursor, "soc_end");
        final int _cursorIndexOfKwhConsumed = ResultUtils.getColumnIndexOrThrow(_cursor, "kwh_consumed");
        final List<IdleDrainEntity> _result = new ArrayList<IdleDrainEntity>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final IdleDrainEntity _item;
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          final long _tmpStartTs;
          _tmpStartTs = _cursor.getLong(_cursorIndexOfStartTs);
          final Long _tmpEndTs;
          // Checked before reading so that a NULL column becomes null in the entity rather than a
          // number.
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
        // The cursor is closed before the statement is released, and both happen even when reading
        // a row throws.
        _cursor.close();
        _statement.release();
      }
    }, $completion);
  }

  @Override
  public Flow<List<IdleDrainEntity>> getByDateRange(final long startDate, final long endDate) {
    // Both bounds are inclusive, and rows come newest first, unlike getAll and getSince.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.c(2, "SELECT * FROM idle_drains WHERE start_ts >= ? AND start_ts <= ? ORDER BY start_ts DESC");
    int _argIndex = 1;
    _statement.bindLong(_argIndex, startDate);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endDate);
    // The query re-runs whenever idle_drains changes, always with the bounds bound above. The
    // statement is reused on every run, so it is not released inside call().
    return TextUtils2.createFlow(__db, false, new String[] {"idle_drains"}, new Callable<List<IdleDrainEntity>>() {
      @Override
      public List<IdleDrainEntity> call() {
        final Cursor _cursor = TripScreensKt.copyTruncatedCursor(__db, _statement, false);
        try {
          final int _cursorIndexOfId = ResultUtils.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStartTs = ResultUtils.getColumnIndexOrThrow(_cursor, "start_ts");
          final int _cursorIndexOfEndTs = ResultUtils.getColumnIndexOrThrow(_cursor, "end_ts");
          final int _cursorIndexOfSocStart = ResultUtils.getColumnIndexOrThrow(_cursor, "soc_start");
          final int _cursorIndexOfSocEnd = ResultUtils.getColumnIndexOrThrow(_cursor, "soc_end");
          final int _cursorIndexOfKwhConsumed = ResultUtils.getColumnIndexOrThrow(_cursor, "kwh_consumed");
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
    // Includes drains that start exactly at startTs. Rows come oldest first.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.c(1, "SELECT * FROM idle_drains WHERE start_ts >= ? ORDER BY start_ts ASC");
    final CancellationSignal _cancellationSignal = TextJoiner.bindLongAndCreateSignal(_statement, 1, startTs);
    return TextUtils2.executeCancellable(__db, _cancellationSignal,() -> {
      final Cursor _cursor = TripScreensKt.copyTruncatedCursor(__db, _statement, false);
      try {
        final int _cursorIndexOfId = ResultUtils.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfStartTs = ResultUtils.getColumnIndexOrThrow(_cursor, "start_ts");
        final int _cursorIndexOfEndTs = ResultUtils.getColumnIndexOrThrow(_cursor, "end_ts");
        final int _cursorIndexOfSocStart = ResultUtils.getColumnIndexOrThrow(_cursor, "soc_start");
        final int _cursorIndexOfSocEnd = ResultUtils.getColumnIndexOrThrow(_cursor, "soc_end");
        final int _cursorIndexOfKwhConsumed = ResultUtils.getColumnIndexOrThrow(_cursor, "kwh_consumed");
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
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.c(0, "SELECT COUNT(*) FROM idle_drains");
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return TextUtils2.executeCancellable(__db, _cancellationSignal,() -> {
      final Cursor _cursor = TripScreensKt.copyTruncatedCursor(__db, _statement, false);
      try {
        final Integer _result;
        // COUNT(*) always returns one row, so the 0 branch is only a fallback for a cursor with no
        // rows.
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
    // SUM of no rows, or of only NULL kwh_consumed values, is NULL; COALESCE turns that into 0.0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.c(0, "SELECT COALESCE(SUM(kwh_consumed), 0.0) FROM idle_drains");
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return TextUtils2.executeCancellable(__db, _cancellationSignal,() -> {
      final Cursor _cursor = TripScreensKt.copyTruncatedCursor(__db, _statement, false);
      try {
        final Double _result;
        // An aggregate query returns exactly one row, so this normally reads the COALESCEd sum.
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
  public Object getKwhSince(final long startTs, final Continuation<? super Double> $completion) {
    // Like getTotalKwh, but only for drains starting at or after startTs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.c(1, "SELECT COALESCE(SUM(kwh_consumed), 0.0) FROM idle_drains WHERE start_ts >= ?");
    final CancellationSignal _cancellationSignal = TextJoiner.bindLongAndCreateSignal(_statement, 1, startTs);
    return TextUtils2.executeCancellable(__db, _cancellationSignal,() -> {
      final Cursor _cursor = TripScreensKt.copyTruncatedCursor(__db, _statement, false);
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
    // The range includes startTs but excludes endTs. A drain starting exactly at endTs is left out
    // here but counted by getTodayDrainKwh, which includes both bounds. Drains with a NULL
    // kwh_consumed add nothing to the sum.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.c(2, "SELECT COALESCE(SUM(kwh_consumed), 0.0) FROM idle_drains WHERE start_ts >= ? AND start_ts < ?");
    int _argIndex = 1;
    _statement.bindLong(_argIndex, startTs);
    _argIndex = 2;
    final CancellationSignal _cancellationSignal = TextJoiner.bindLongAndCreateSignal(_statement, _argIndex, endTs);
    return TextUtils2.executeCancellable(__db, _cancellationSignal,() -> {
      final Cursor _cursor = TripScreensKt.copyTruncatedCursor(__db, _statement, false);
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
    // Treats the timestamps as milliseconds: 3600000 ms is one hour, so a drain whose end_ts -
    // start_ts is 5400000 adds 1.5 hours. Drains with no end_ts yet are left out, and COALESCE
    // gives 0.0 when none match.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.c(1, "\n"
            + "        SELECT COALESCE(SUM(CAST(end_ts - start_ts AS REAL) / 3600000.0), 0.0)\n"
            + "        FROM idle_drains WHERE start_ts >= ? AND end_ts IS NOT NULL\n"
            + "    ");
    final CancellationSignal _cancellationSignal = TextJoiner.bindLongAndCreateSignal(_statement, 1, startTs);
    return TextUtils2.executeCancellable(__db, _cancellationSignal,() -> {
      final Cursor _cursor = TripScreensKt.copyTruncatedCursor(__db, _statement, false);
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
    // Both bounds are inclusive, so a drain starting exactly at dayEnd is counted here.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.c(2, "\n"
            + "        SELECT COALESCE(SUM(kwh_consumed), 0.0)\n"
            + "        FROM idle_drains\n"
            + "        WHERE start_ts >= ? AND start_ts <= ?\n"
            + "    ");
    int _argIndex = 1;
    _statement.bindLong(_argIndex, dayStart);
    _argIndex = 2;
    final CancellationSignal _cancellationSignal = TextJoiner.bindLongAndCreateSignal(_statement, _argIndex, dayEnd);
    return TextUtils2.executeCancellable(__db, _cancellationSignal,() -> {
      final Cursor _cursor = TripScreensKt.copyTruncatedCursor(__db, _statement, false);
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
    // Only start_ts is checked against the day, so a drain that starts before dayEnd but ends
    // after it adds its whole duration to this day. Both bounds are inclusive, and drains with no
    // end_ts are skipped.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.c(2, "\n"
            + "        SELECT COALESCE(SUM(CAST(end_ts - start_ts AS REAL) / 3600000.0), 0.0)\n"
            + "        FROM idle_drains\n"
            + "        WHERE start_ts >= ? AND start_ts <= ? AND end_ts IS NOT NULL\n"
            + "    ");
    int _argIndex = 1;
    _statement.bindLong(_argIndex, dayStart);
    _argIndex = 2;
    final CancellationSignal _cancellationSignal = TextJoiner.bindLongAndCreateSignal(_statement, _argIndex, dayEnd);
    return TextUtils2.executeCancellable(__db, _cancellationSignal,() -> {
      final Cursor _cursor = TripScreensKt.copyTruncatedCursor(__db, _statement, false);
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

  // Empty because every column maps directly to a long, int or double, so no type converter is
  // used.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

/*
 * Stores and reads fuel records in the `fuels` table through Room. The constructor builds three
 * statement adapters that copy FuelEntity fields into insert, update and delete statements, and
 * the query methods map result rows back into FuelEntity or PeriodSummary objects. Writes and
 * one-shot reads are suspending calls run through CoroutinesRoom.execute with a Continuation, and
 * each write runs in its own transaction. getAll and getByDateRange return Flows that rerun their
 * query whenever `fuels` changes. Every member works on the one RoomDatabase passed to the
 * constructor, which the anonymous callables reach through the static accessors.
 */
package com.fenvevia.norririx.data.local.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import kotlin.coroutines.Continuation;
import androidx.sqlite.db.SupportSQLiteStatement;
import kotlinx.coroutines.flow.Flow;
import kotlin.Unit;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.CoroutinesRoom;

import com.fenvevia.norririx.data.local.entity.FuelEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class FuelDaoImpl implements FuelDao {
    /**
     * The single database shared by every query, transaction and adapter; the adapters are created
     * against this same instance, so their statements run on it.
     */
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfFuelEntity;
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfFuelEntity;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfFuelEntity;

    public FuelDaoImpl(RoomDatabase __db) {
        this.__db = __db;

        // Binds all eight columns in the order of the INSERT column list, so parameter N here must
        // stay aligned with the Nth column named in createQuery.
        this.__insertionAdapterOfFuelEntity = new EntityInsertionAdapter(__db) {
            @Override
            public void bind(SupportSQLiteStatement sqlStatement, Object entity) {
                // Room calls the untyped overload; the cast routes it to the typed bind below, so
                // passing anything other than a FuelEntity fails with a ClassCastException.
                bind(sqlStatement, (FuelEntity) entity);
            }

            public void bind(SupportSQLiteStatement statement, FuelEntity entity) {
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getStartTs());
                // Each nullable field is checked first and bound as SQL NULL when absent, so a
                // missing liters value is stored as NULL rather than 0.0.
                if (entity.getLiters() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindDouble(3, entity.getLiters());
                }
                if (entity.getPricePerLiter() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindDouble(4, entity.getPricePerLiter());
                }
                if (entity.getCost() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindDouble(5, entity.getCost());
                }
                if (entity.getFuelLevelStart() == null) {
                    statement.bindNull(6);
                } else {
                    // The Integer level is unboxed and widened to long because SQLite statements
                    // bind integers only as long values.
                    statement.bindLong(6, entity.getFuelLevelStart().intValue());
                }
                if (entity.getFuelLevelEnd() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, entity.getFuelLevelEnd().intValue());
                }
                if (entity.getNote() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getNote());
                }
            }

            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so a new entity built with id 0 does
                // not store a literal 0 id and the database supplies one instead; OR ABORT makes a
                // constraint conflict throw rather than replace the existing row.
                return "INSERT OR ABORT INTO `fuels` (`id`,`start_ts`,`liters`,`price_per_liter`,`cost`,`fuel_level_start`,`fuel_level_end`,`note`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }
        };

        this.__deletionAdapterOfFuelEntity = new EntityDeletionOrUpdateAdapter(__db) {
            @Override
            public void bind(SupportSQLiteStatement sqlStatement, Object entity) {
                bind(sqlStatement, (FuelEntity) entity);
            }

            // Only the id is bound, so the row is matched by id alone and every other field of the
            // passed entity is ignored.
            public void bind(SupportSQLiteStatement statement, FuelEntity entity) {
                statement.bindLong(1, entity.getId());
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `fuels` WHERE `id` = ?";
            }
        };

        this.__updateAdapterOfFuelEntity = new EntityDeletionOrUpdateAdapter(__db) {
            @Override
            public void bind(SupportSQLiteStatement sqlStatement, Object entity) {
                bind(sqlStatement, (FuelEntity) entity);
            }

            // Parameters 1 to 8 mirror the insertion binding and parameter 9 feeds the WHERE
            // clause, giving nine placeholders in total.
            public void bind(SupportSQLiteStatement statement, FuelEntity entity) {
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getStartTs());
                if (entity.getLiters() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindDouble(3, entity.getLiters());
                }
                if (entity.getPricePerLiter() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindDouble(4, entity.getPricePerLiter());
                }
                if (entity.getCost() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindDouble(5, entity.getCost());
                }
                if (entity.getFuelLevelStart() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, entity.getFuelLevelStart().intValue());
                }
                if (entity.getFuelLevelEnd() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, entity.getFuelLevelEnd().intValue());
                }
                if (entity.getNote() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getNote());
                }
                // The WHERE clause uses the entity's own id, so the `id` = ? in SET rewrites the
                // key to the value it already has, and only the remaining columns change.
                statement.bindLong(9, entity.getId());
            }

            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation throw, which skips
                // setTransactionSuccessful in update and rolls the write back.
                return "UPDATE OR ABORT `fuels` SET `id` = ?,`start_ts` = ?,`liters` = ?,`price_per_liter` = ?,`cost` = ?,`fuel_level_start` = ?,`fuel_level_end` = ?,`note` = ? WHERE `id` = ?";
            }
        };
    }

    // Static accessors used by the anonymous callables below.
    public static RoomDatabase getDatabase(FuelDaoImpl dao) {
        return dao.__db;
    }

    public static EntityDeletionOrUpdateAdapter getDeletionAdapter(FuelDaoImpl dao) {
        return dao.__deletionAdapterOfFuelEntity;
    }

    public static EntityInsertionAdapter getInsertionAdapter(FuelDaoImpl dao) {
        return dao.__insertionAdapterOfFuelEntity;
    }

    public static EntityDeletionOrUpdateAdapter getUpdateAdapter(FuelDaoImpl dao) {
        return dao.__updateAdapterOfFuelEntity;
    }

    /**
     * Returns an empty list because every column maps to a long, Double, Integer or String
     * directly, so no type converters are involved.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object delete(FuelEntity fuel, Continuation continuation) {
        // The true flag marks this as a transaction; the explicit begin and end inside the
        // callable make the delete commit or roll back as one unit.
        return CoroutinesRoom.execute(this.__db, true, new Callable() {
            @Override
            public Unit call() {
                FuelDaoImpl.getDatabase(FuelDaoImpl.this).beginTransaction();
                try {
                    FuelDaoImpl.getDeletionAdapter(FuelDaoImpl.this).handle(fuel);
                    // Reached only when handle returns normally; if it throws, this is skipped and
                    // endTransaction rolls the delete back.
                    FuelDaoImpl.getDatabase(FuelDaoImpl.this).setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    // Runs on both success and failure so the transaction begun above is always
                    // closed and the database is not left locked.
                    FuelDaoImpl.getDatabase(FuelDaoImpl.this).endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Flow getAll() {
        // Acquired once and kept for the whole life of the Flow, because the same statement is
        // rerun each time the table changes.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM fuels ORDER BY start_ts DESC", 0);
        // Watching the `fuels` table name means any insert, update or delete made through Room
        // reruns the callable and emits a fresh list, newest start_ts first.
        return CoroutinesRoom.createFlow(this.__db, false, new String[]{"fuels"}, new Callable() {
            @Override
            public List<FuelEntity> call() {
                Cursor cursor = DBUtil.query(FuelDaoImpl.getDatabase(FuelDaoImpl.this), _statement, false, null);
                try {
                    // Indexes are resolved by column name, so a SELECT * that returns columns in a
                    // different order still maps correctly, and a missing column throws instead of
                    // reading the wrong one.
                    int i1 = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int i2 = CursorUtil.getColumnIndexOrThrow(cursor, "start_ts");
                    int i3 = CursorUtil.getColumnIndexOrThrow(cursor, "liters");
                    int i4 = CursorUtil.getColumnIndexOrThrow(cursor, "price_per_liter");
                    int i5 = CursorUtil.getColumnIndexOrThrow(cursor, "cost");
                    int i6 = CursorUtil.getColumnIndexOrThrow(cursor, "fuel_level_start");
                    int i7 = CursorUtil.getColumnIndexOrThrow(cursor, "fuel_level_end");
                    int i8 = CursorUtil.getColumnIndexOrThrow(cursor, "note");
                    // Sized from the row count up front; an empty table yields an empty list,
                    // never null.
                    ArrayList<FuelEntity> list0 = new ArrayList<FuelEntity>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        long l1 = cursor.getLong(i1);
                        long l2 = cursor.getLong(i2);
                        // isNull is checked before reading, because getDouble on a NULL column
                        // would return a number instead of null.
                        Double d1 = cursor.isNull(i3) ? null : Double.valueOf(cursor.getDouble(i3));
                        Double d2 = cursor.isNull(i4) ? null : Double.valueOf(cursor.getDouble(i4));
                        Double d3 = cursor.isNull(i5) ? null : Double.valueOf(cursor.getDouble(i5));
                        Integer levelStart = cursor.isNull(i6) ? null : Integer.valueOf(cursor.getInt(i6));
                        Integer levelEnd = cursor.isNull(i7) ? null : Integer.valueOf(cursor.getInt(i7));
                        String s = cursor.isNull(i8) ? null : cursor.getString(i8);
                        list0.add(new FuelEntity(l1, l2, d1, d2, d3, levelStart, levelEnd, s));
                    }
                    return list0;
                } finally {
                    // The cursor is closed after every run, but the statement is not released
                    // here, since the Flow reuses it on the next change.
                    cursor.close();
                }
            }

            @Override
            public void finalize() {
                // The shared statement is released only when the callable is garbage collected,
                // which matches its use across many Flow emissions.
                _statement.release();
            }
        });
    }

    @Override
    public Flow getByDateRange(long start, long end) {
        // Both bounds are inclusive and in the same units as start_ts; for example start=1000 and
        // end=2000 include rows stamped exactly 1000 and 2000.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM fuels WHERE start_ts >= ? AND start_ts <= ? ORDER BY start_ts DESC", 2);
        // Parameters are bound once before the Flow is built, so every rerun uses the same start
        // and end.
        _statement.bindLong(1, start);
        _statement.bindLong(2, end);
        return CoroutinesRoom.createFlow(this.__db, false, new String[]{"fuels"}, new Callable() {
            @Override
            public List<FuelEntity> call() {
                Cursor cursor = DBUtil.query(FuelDaoImpl.getDatabase(FuelDaoImpl.this), _statement, false, null);
                try {
                    int i1 = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int i2 = CursorUtil.getColumnIndexOrThrow(cursor, "start_ts");
                    int i3 = CursorUtil.getColumnIndexOrThrow(cursor, "liters");
                    int i4 = CursorUtil.getColumnIndexOrThrow(cursor, "price_per_liter");
                    int i5 = CursorUtil.getColumnIndexOrThrow(cursor, "cost");
                    int i6 = CursorUtil.getColumnIndexOrThrow(cursor, "fuel_level_start");
                    int i7 = CursorUtil.getColumnIndexOrThrow(cursor, "fuel_level_end");
                    int i8 = CursorUtil.getColumnIndexOrThrow(cursor, "note");
                    ArrayList<FuelEntity> list0 = new ArrayList<FuelEntity>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        long l1 = cursor.getLong(i1);
                        long l2 = cursor.getLong(i2);
                        Double d1 = cursor.isNull(i3) ? null : Double.valueOf(cursor.getDouble(i3));
                        Double d2 = cursor.isNull(i4) ? null : Double.valueOf(cursor.getDouble(i4));
                        Double d3 = cursor.isNull(i5) ? null : Double.valueOf(cursor.getDouble(i5));
                        Integer levelStart = cursor.isNull(i6) ? null : Integer.valueOf(cursor.getInt(i6));
                        Integer levelEnd = cursor.isNull(i7) ? null : Integer.valueOf(cursor.getInt(i7));
                        String s = cursor.isNull(i8) ? null : cursor.getString(i8);
                        list0.add(new FuelEntity(l1, l2, d1, d2, d3, levelStart, levelEnd, s));
                    }
                    return list0;
                } finally {
                    cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Object getById(long id, Continuation continuation) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM fuels WHERE id = ?", 1);
        // The cancellation signal lets Room abort the running query if the calling coroutine is
        // cancelled.
        _statement.bindLong(1, id); CancellationSignal bindAndSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.__db, false, bindAndSignal, new Callable() {
            @Override
            public FuelEntity call() {
                Cursor cursor = DBUtil.query(FuelDaoImpl.getDatabase(FuelDaoImpl.this), _statement, false, null);
                try {
                    int i1 = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int i2 = CursorUtil.getColumnIndexOrThrow(cursor, "start_ts");
                    int i3 = CursorUtil.getColumnIndexOrThrow(cursor, "liters");
                    int i4 = CursorUtil.getColumnIndexOrThrow(cursor, "price_per_liter");
                    int i5 = CursorUtil.getColumnIndexOrThrow(cursor, "cost");
                    int i6 = CursorUtil.getColumnIndexOrThrow(cursor, "fuel_level_start");
                    int i7 = CursorUtil.getColumnIndexOrThrow(cursor, "fuel_level_end");
                    int i8 = CursorUtil.getColumnIndexOrThrow(cursor, "note");
                    FuelEntity fuelEntity = null;
                    // moveToFirst reads at most one row; when no row has the given id, the method
                    // resumes with null.
                    if (cursor.moveToFirst()) {
                        long l1 = cursor.getLong(i1);
                        long l2 = cursor.getLong(i2);
                        Double d1 = cursor.isNull(i3) ? null : Double.valueOf(cursor.getDouble(i3));
                        Double d2 = cursor.isNull(i4) ? null : Double.valueOf(cursor.getDouble(i4));
                        Double d3 = cursor.isNull(i5) ? null : Double.valueOf(cursor.getDouble(i5));
                        Integer levelStart = cursor.isNull(i6) ? null : Integer.valueOf(cursor.getInt(i6));
                        Integer levelEnd = cursor.isNull(i7) ? null : Integer.valueOf(cursor.getInt(i7));
                        String s = cursor.isNull(i8) ? null : cursor.getString(i8);
                        fuelEntity = new FuelEntity(l1, l2, d1, d2, d3, levelStart, levelEnd, s);
                    }
                    return fuelEntity;
                } finally {
                    cursor.close();
                    // Released right after this single use, unlike the Flow queries, because the
                    // statement is never run again.
                    _statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getPeriodSummary(long start, long end, Continuation continuation) {
        // COUNT(*) gives a row even when nothing matches, and COALESCE turns a NULL sum into 0.0,
        // so an empty range yields count 0 with totals 0.0; SUM skips NULLs, so liters of 30.0,
        // NULL and 12.5 give count 3 and totalLiters 42.5.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("\n        SELECT COUNT(*) as sessionCount,\n               COALESCE(SUM(liters), 0.0) as totalLiters,\n               COALESCE(SUM(cost), 0.0) as totalCost\n        FROM fuels\n        WHERE start_ts >= ? AND start_ts <= ?\n    ", 2);
        _statement.bindLong(1, start);
        _statement.bindLong(2, end); CancellationSignal bindAndSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.__db, false, bindAndSignal, new Callable() {
            @Override
            public PeriodSummary call() {
                Cursor cursor = DBUtil.query(FuelDaoImpl.getDatabase(FuelDaoImpl.this), _statement, false, null);
                try {
                    if (cursor.moveToFirst()) {
                        // Columns are read by position, so the order count, liters, cost in the
                        // SELECT must match the PeriodSummary constructor arguments.
                        return new PeriodSummary(cursor.getInt(0), cursor.getDouble(1), cursor.getDouble(2));
                    }
                    return null;
                } finally {
                    cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object insert(FuelEntity fuel, Continuation continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable() {
            @Override
            public Long call() {
                FuelDaoImpl.getDatabase(FuelDaoImpl.this).beginTransaction();
                try {
                    // Returns the row id the database actually stored, which differs from the
                    // entity's id when an id of 0 was turned into NULL.
                    Long l = FuelDaoImpl.getInsertionAdapter(FuelDaoImpl.this).insertAndReturnId(fuel);
                    FuelDaoImpl.getDatabase(FuelDaoImpl.this).setTransactionSuccessful();
                    // Set before returning so the finally block commits rather than rolls back the
                    // insert.
                    return l;
                } finally {
                    FuelDaoImpl.getDatabase(FuelDaoImpl.this).endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object update(FuelEntity fuel, Continuation continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable() {
            @Override
            public Unit call() {
                FuelDaoImpl.getDatabase(FuelDaoImpl.this).beginTransaction();
                try {
                    // The affected-row count from handle is discarded, so updating an id that no
                    // longer exists changes nothing and reports no error.
                    FuelDaoImpl.getUpdateAdapter(FuelDaoImpl.this).handle(fuel);
                    FuelDaoImpl.getDatabase(FuelDaoImpl.this).setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    FuelDaoImpl.getDatabase(FuelDaoImpl.this).endTransaction();
                }
            }
        }, continuation);
    }
}

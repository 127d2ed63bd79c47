/*
 * Room-backed access to the battery_snapshots table. Writes go through one EntityInsertionAdapter,
 * which binds the eleven entity fields in column order inside a transaction. Reads build
 * RoomSQLiteQuery statements and map cursor rows back into BatterySnapshotEntity objects, turning
 * SQL NULL into null for the nullable fields. getAll and getRecent return Flows that Room re-runs
 * whenever battery_snapshots changes, and their statements are released only from finalize.
 * getCount and getLast run once and release their statement as soon as the read finishes.
 */
package com.fenvevia.norririx.data.local.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;
import kotlinx.coroutines.flow.Flow;

import com.fenvevia.norririx.data.local.entity.BatterySnapshotEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;


import androidx.room.util.CursorUtil;

import androidx.room.CoroutinesRoom;

import kotlin.coroutines.Continuation;

public final class BatterySnapshotDaoImpl implements BatterySnapshotDao {
    /**
     * The database that every query, transaction and the insertion adapter run against.
     */
    private final RoomDatabase __db;
    /**
     * Built once in the constructor and reused by every insert.
     */
    private final EntityInsertionAdapter<BatterySnapshotEntity> __insertionAdapterOfBatterySnapshotEntity;

    public BatterySnapshotDaoImpl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfBatterySnapshotEntity = new EntityInsertionAdapter<BatterySnapshotEntity>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement sqlStatement, BatterySnapshotEntity batterySnapshotEntity) {
                // Parameter indexes 1 to 11 must match the column list in createQuery. The id goes
                // through nullif(?, 0), so an entity with id 0 gets a new rowid from SQLite, while
                // id 5 is stored as 5.
                sqlStatement.bindLong(1, batterySnapshotEntity.getId());
                sqlStatement.bindLong(2, batterySnapshotEntity.getTimestamp());
                // Nullable boxed fields bind NULL explicitly; unboxing a null value to pass to
                // bindDouble would throw.
                if (batterySnapshotEntity.getOdometerKm() == null) {
                    sqlStatement.bindNull(3);
                } else {
                    sqlStatement.bindDouble(3, batterySnapshotEntity.getOdometerKm());
                }
                // Bound with no null check, so these three fields are treated as always present.
                sqlStatement.bindLong(4, batterySnapshotEntity.getSocStart());
                sqlStatement.bindLong(5, batterySnapshotEntity.getSocEnd());
                sqlStatement.bindDouble(6, batterySnapshotEntity.getKwhCharged());
                if (batterySnapshotEntity.getCalculatedCapacityKwh() == null) {
                    sqlStatement.bindNull(7);
                } else {
                    sqlStatement.bindDouble(7, batterySnapshotEntity.getCalculatedCapacityKwh());
                }
                if (batterySnapshotEntity.getSohPercent() == null) {
                    sqlStatement.bindNull(8);
                } else {
                    sqlStatement.bindDouble(8, batterySnapshotEntity.getSohPercent());
                }
                if (batterySnapshotEntity.getCellDeltaV() == null) {
                    sqlStatement.bindNull(9);
                } else {
                    sqlStatement.bindDouble(9, batterySnapshotEntity.getCellDeltaV());
                }
                if (batterySnapshotEntity.getBatTempAvg() == null) {
                    sqlStatement.bindNull(10);
                } else {
                    sqlStatement.bindDouble(10, batterySnapshotEntity.getBatTempAvg());
                }
                // chargeId is a whole number, so it binds as a long, unlike the other nullable
                // fields, which bind as doubles.
                if (batterySnapshotEntity.getChargeId() == null) {
                    sqlStatement.bindNull(11);
                } else {
                    sqlStatement.bindLong(11, batterySnapshotEntity.getChargeId());
                }
            }

            @Override
            public String createQuery() {
                // OR ABORT makes a constraint clash, such as a duplicate non-zero id, fail the
                // statement and throw instead of replacing the existing row.
                return "INSERT OR ABORT INTO `battery_snapshots` (`id`,`timestamp`,`odometer_km`,`soc_start`,`soc_end`,`kwh_charged`,`calculated_capacity_kwh`,`soh_percent`,`cell_delta_v`,`bat_temp_avg`,`charge_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
            }
        };
    }

    /**
     * Returns an empty list: the columns map directly to longs, ints and doubles, so no type
     * converters are declared.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object insert(final BatterySnapshotEntity batterySnapshotEntity, Continuation continuation) {
        // The true flag asks Room to run the callable in a transaction context. The returned row
        // id resumes the continuation.
        return CoroutinesRoom.execute(this.__db, true, new Callable<Long>() {
            @Override
            public Long call() {
                // If insertAndReturnId throws, setTransactionSuccessful is skipped, and the
                // endTransaction in finally rolls the insert back.
                BatterySnapshotDaoImpl.this.__db.beginTransaction();
                try {
                    long insertedId = BatterySnapshotDaoImpl.this.__insertionAdapterOfBatterySnapshotEntity.insertAndReturnId(batterySnapshotEntity);
                    BatterySnapshotDaoImpl.this.__db.setTransactionSuccessful();
                    // The id reported by the adapter, which is the generated rowid when the
                    // entity's id was 0.
                    return Long.valueOf(insertedId);
                } finally {
                    BatterySnapshotDaoImpl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Flow getAll() {
        // The statement outlives a single query because the Flow may re-run it on every table
        // change.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM battery_snapshots ORDER BY timestamp DESC", 0);
        // Watches battery_snapshots and emits a fresh list, newest timestamp first, each time the
        // table is invalidated. The false flag means the query is not wrapped in a transaction.
        return CoroutinesRoom.createFlow(this.__db, false, new String[]{"battery_snapshots"}, new Callable<List<BatterySnapshotEntity>>() {
            @Override
            public void finalize() {
                _statement.release();
            }

            @Override
            public List<BatterySnapshotEntity> call() {
                // Runs without copying the cursor (false) and without a cancellation signal
                // (null).
                Cursor cursor = DBUtil.query(BatterySnapshotDaoImpl.this.__db, _statement, false, null);
                try {
                    // Column positions are looked up by name on every run, so the mapping does not
                    // depend on the table's column order. A missing column throws.
                    int columnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int columnIndex2 = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
                    int columnIndex3 = CursorUtil.getColumnIndexOrThrow(cursor, "odometer_km");
                    int columnIndex4 = CursorUtil.getColumnIndexOrThrow(cursor, "soc_start");
                    int columnIndex5 = CursorUtil.getColumnIndexOrThrow(cursor, "soc_end");
                    int columnIndex6 = CursorUtil.getColumnIndexOrThrow(cursor, "kwh_charged");
                    int columnIndex7 = CursorUtil.getColumnIndexOrThrow(cursor, "calculated_capacity_kwh");
                    int columnIndex8 = CursorUtil.getColumnIndexOrThrow(cursor, "soh_percent");
                    int columnIndex9 = CursorUtil.getColumnIndexOrThrow(cursor, "cell_delta_v");
                    int columnIndex10 = CursorUtil.getColumnIndexOrThrow(cursor, "bat_temp_avg");
                    int columnIndex11 = CursorUtil.getColumnIndexOrThrow(cursor, "charge_id");
                    // Presized from the row count. An empty table yields an empty list, never
                    // null.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(columnIndex);
                        long timestamp = cursor.getLong(columnIndex2);
                        // Checks isNull first, so an absent value becomes null rather than
                        // whatever number getDouble would return.
                        Double odometerKm = cursor.isNull(columnIndex3) ? null : Double.valueOf(cursor.getDouble(columnIndex3));
                        int socStart = cursor.getInt(columnIndex4);
                        int socEnd = cursor.getInt(columnIndex5);
                        double kwhCharged = cursor.getDouble(columnIndex6);
                        Double calculatedCapacityKwh = cursor.isNull(columnIndex7) ? null : Double.valueOf(cursor.getDouble(columnIndex7));
                        Double sohPercent = cursor.isNull(columnIndex8) ? null : Double.valueOf(cursor.getDouble(columnIndex8));
                        Double cellDeltaV = cursor.isNull(columnIndex9) ? null : Double.valueOf(cursor.getDouble(columnIndex9));
                        Double batTempAvg = cursor.isNull(columnIndex10) ? null : Double.valueOf(cursor.getDouble(columnIndex10));
                        Long chargeId = cursor.isNull(columnIndex11) ? null : Long.valueOf(cursor.getLong(columnIndex11));
                        // The constructor arguments follow the same order as the columns bound in
                        // the insert.
                        arrayList.add(new BatterySnapshotEntity(id, timestamp, odometerKm, socStart, socEnd, kwhCharged, calculatedCapacityKwh, sohPercent, cellDeltaV, batTempAvg, chargeId));
                    }
                    return arrayList;
                } finally {
                    // Closes the cursor even if mapping throws. The statement itself is kept for
                    // the next Flow run.
                    cursor.close();
                }
            }
        });
    }

    @Override
    public Flow getRecent(int i) {
        // One bind slot for LIMIT. A limit of 10 returns at most the ten newest rows, 0 gives an
        // empty list, and in SQLite a negative value removes the bound.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM battery_snapshots ORDER BY timestamp DESC LIMIT ?", 1);
        // Bound once here, so every Flow re-run uses the same limit.
        _statement.bindLong(1, i);
        // The row mapping and the release of the statement belong to RecentSnapshotsCallable.
        return CoroutinesRoom.createFlow(this.__db, false, new String[]{"battery_snapshots"}, new RecentSnapshotsCallable(_statement));
    }

    @Override
    public Object getCount(Continuation continuation) {
        // COUNT(*) yields exactly one row, even on an empty table, which gives 0.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM battery_snapshots", 0);
        // A one-shot read outside a transaction (false), handed to Room with a new
        // CancellationSignal.
        return CoroutinesRoom.execute(this.__db, false, new CancellationSignal(), new Callable<Integer>() {
            @Override
            public Integer call() {
                Cursor cursor = DBUtil.query(BatterySnapshotDaoImpl.this.__db, _statement, false, null);
                try {
                    // Falls back to 0 if the cursor has no first row.
                    return cursor.moveToFirst() ? Integer.valueOf(cursor.getInt(0)) : 0;
                } finally {
                    cursor.close();
                    // Released right after the single run, unlike the statements used by the
                    // Flows.
                    _statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getLast(Continuation continuation) {
        // DESC with LIMIT 1 picks the row with the greatest timestamp. When timestamps tie,
        // whichever row SQLite returns first wins.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM battery_snapshots ORDER BY timestamp DESC LIMIT 1", 0);
        return CoroutinesRoom.execute(this.__db, false, new CancellationSignal(), new Callable<BatterySnapshotEntity>() {
            @Override
            public BatterySnapshotEntity call() {
                Cursor cursor = DBUtil.query(BatterySnapshotDaoImpl.this.__db, _statement, false, null);
                try {
                    int columnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int columnIndex2 = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
                    int columnIndex3 = CursorUtil.getColumnIndexOrThrow(cursor, "odometer_km");
                    int columnIndex4 = CursorUtil.getColumnIndexOrThrow(cursor, "soc_start");
                    int columnIndex5 = CursorUtil.getColumnIndexOrThrow(cursor, "soc_end");
                    int columnIndex6 = CursorUtil.getColumnIndexOrThrow(cursor, "kwh_charged");
                    int columnIndex7 = CursorUtil.getColumnIndexOrThrow(cursor, "calculated_capacity_kwh");
                    int columnIndex8 = CursorUtil.getColumnIndexOrThrow(cursor, "soh_percent");
                    int columnIndex9 = CursorUtil.getColumnIndexOrThrow(cursor, "cell_delta_v");
                    int columnIndex10 = CursorUtil.getColumnIndexOrThrow(cursor, "bat_temp_avg");
                    int columnIndex11 = CursorUtil.getColumnIndexOrThrow(cursor, "charge_id");
                    // Stays null when the table is empty, so callers receive null rather than an
                    // exception.
                    BatterySnapshotEntity batterySnapshotEntity = null;
                    if (cursor.moveToFirst()) {
                        long id = cursor.getLong(columnIndex);
                        long timestamp = cursor.getLong(columnIndex2);
                        Double odometerKm = cursor.isNull(columnIndex3) ? null : Double.valueOf(cursor.getDouble(columnIndex3));
                        int socStart = cursor.getInt(columnIndex4);
                        int socEnd = cursor.getInt(columnIndex5);
                        double kwhCharged = cursor.getDouble(columnIndex6);
                        Double calculatedCapacityKwh = cursor.isNull(columnIndex7) ? null : Double.valueOf(cursor.getDouble(columnIndex7));
                        Double sohPercent = cursor.isNull(columnIndex8) ? null : Double.valueOf(cursor.getDouble(columnIndex8));
                        Double cellDeltaV = cursor.isNull(columnIndex9) ? null : Double.valueOf(cursor.getDouble(columnIndex9));
                        Double batTempAvg = cursor.isNull(columnIndex10) ? null : Double.valueOf(cursor.getDouble(columnIndex10));
                        Long chargeId = cursor.isNull(columnIndex11) ? null : Long.valueOf(cursor.getLong(columnIndex11));
                        batterySnapshotEntity = new BatterySnapshotEntity(id, timestamp, odometerKm, socStart, socEnd, kwhCharged, calculatedCapacityKwh, sohPercent, cellDeltaV, batTempAvg, chargeId);
                    }
                    return batterySnapshotEntity;
                } finally {
                    cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * A non-static inner class, so call() can reach the enclosing DAO's __db. It maps rows the
     * same way as getAll, but over the LIMIT query.
     */
    class RecentSnapshotsCallable implements Callable<List<BatterySnapshotEntity>> {
        /**
         * Acquired and bound by getRecent, then owned by this callable.
         */
        final RoomSQLiteQuery statement;

        @Override
        public void finalize() {
            // Released only on collection, because the Flow may call call() repeatedly until then.
            this.statement.release();
        }

        RecentSnapshotsCallable(RoomSQLiteQuery roomSQLiteQuery) {
            this.statement = roomSQLiteQuery;
        }

        @Override
        public List<BatterySnapshotEntity> call() {
            // No cursor copy and no cancellation signal, matching getAll.
            Cursor cursor = DBUtil.query(BatterySnapshotDaoImpl.this.__db, this.statement, false, null);
            try {
                int columnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                int columnIndex2 = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
                int columnIndex3 = CursorUtil.getColumnIndexOrThrow(cursor, "odometer_km");
                int columnIndex4 = CursorUtil.getColumnIndexOrThrow(cursor, "soc_start");
                int columnIndex5 = CursorUtil.getColumnIndexOrThrow(cursor, "soc_end");
                int columnIndex6 = CursorUtil.getColumnIndexOrThrow(cursor, "kwh_charged");
                int columnIndex7 = CursorUtil.getColumnIndexOrThrow(cursor, "calculated_capacity_kwh");
                int columnIndex8 = CursorUtil.getColumnIndexOrThrow(cursor, "soh_percent");
                int columnIndex9 = CursorUtil.getColumnIndexOrThrow(cursor, "cell_delta_v");
                int columnIndex10 = CursorUtil.getColumnIndexOrThrow(cursor, "bat_temp_avg");
                int columnIndex11 = CursorUtil.getColumnIndexOrThrow(cursor, "charge_id");
                // An empty result gives an empty list.
                ArrayList arrayList = new ArrayList(cursor.getCount());
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(columnIndex);
                    long timestamp = cursor.getLong(columnIndex2);
                    Double odometerKm = cursor.isNull(columnIndex3) ? null : Double.valueOf(cursor.getDouble(columnIndex3));
                    int socStart = cursor.getInt(columnIndex4);
                    int socEnd = cursor.getInt(columnIndex5);
                    double kwhCharged = cursor.getDouble(columnIndex6);
                    Double calculatedCapacityKwh = cursor.isNull(columnIndex7) ? null : Double.valueOf(cursor.getDouble(columnIndex7));
                    Double sohPercent = cursor.isNull(columnIndex8) ? null : Double.valueOf(cursor.getDouble(columnIndex8));
                    Double cellDeltaV = cursor.isNull(columnIndex9) ? null : Double.valueOf(cursor.getDouble(columnIndex9));
                    Double batTempAvg = cursor.isNull(columnIndex10) ? null : Double.valueOf(cursor.getDouble(columnIndex10));
                    Long chargeId = cursor.isNull(columnIndex11) ? null : Long.valueOf(cursor.getLong(columnIndex11));
                    arrayList.add(new BatterySnapshotEntity(id, timestamp, odometerKm, socStart, socEnd, kwhCharged, calculatedCapacityKwh, sohPercent, cellDeltaV, batTempAvg, chargeId));
                }
                return arrayList;
            } finally {
                // Only the cursor is closed here; the statement is kept for later re-runs.
                cursor.close();
            }
        }
    }
}

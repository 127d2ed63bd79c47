/*
 * Room data access for `vehicle_write_log`, where each row records a time, an action name, `dev`
 * and `fid` values, a requested value, an optional readback, a status, an optional error and a
 * validated flag. `insert` appends one entity inside a transaction. `getLast200` reads rows back
 * newest first, at most 200, and maps each column back into a new entity. Both calls suspend
 * through `CoroutinesRoom.execute`.
 */
package com.fenvevia.norririx.data.local.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import com.fenvevia.norririx.data.local.entity.VehicleWriteLogEntity;
import androidx.room.util.CursorUtil;
import androidx.room.CoroutinesRoom;
import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class VehicleWriteLogDaoImpl implements VehicleWriteLogDao {

    private final RoomDatabase __db;

    private final EntityInsertionAdapter<VehicleWriteLogEntity> __insertionAdapterOfVehicleWriteLogEntity;

    public VehicleWriteLogDaoImpl(RoomDatabase database) {
        this.__db = database;
        // The bind indices 1 to 10 must stay in the same order as the column list in
        // `createQuery`, or values land in the wrong columns.
        this.__insertionAdapterOfVehicleWriteLogEntity = new EntityInsertionAdapter<VehicleWriteLogEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement db, VehicleWriteLogEntity entity) {
                // The id goes through nullif(?, 0) in the SQL, so an id of 0 is stored as NULL,
                // while any other id is written as given.
                db.bindLong(1, entity.getId());
                db.bindLong(2, entity.getTs());
                db.bindString(3, entity.getActionName());
                db.bindLong(4, entity.getDev());
                db.bindLong(5, entity.getFid());
                db.bindLong(6, entity.getRequested());
                // A null readback becomes SQL NULL instead of being unboxed, which would throw.
                if (entity.getReadback() == null) {
                    db.bindNull(7);
                } else {
                    db.bindLong(7, entity.getReadback().intValue());
                }
                db.bindLong(8, entity.getStatus());
                // A null error is stored as SQL NULL.
                if (entity.getError() == null) {
                    db.bindNull(9);
                } else {
                    db.bindString(9, entity.getError());
                }
                // The boolean is stored as 1 or 0; `getLast200` reads any non-zero value as true.
                db.bindLong(10, entity.getValidated() ? 1L : 0L);
            }

            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation throw. That exception skips
                // `setTransactionSuccessful` in `insert`, so the transaction rolls back.
                return "INSERT OR ABORT INTO `vehicle_write_log` (`id`,`ts`,`actionName`,`dev`,`fid`,`requested`,`readback`,`status`,`error`,`validated`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object getLast200(Continuation<? super List<VehicleWriteLogEntity>> continuation) {
        // The query takes no arguments. Rows with equal ts come back in no defined order.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM vehicle_write_log ORDER BY ts DESC LIMIT 200", 0);
        // A fresh signal lets Room cancel the read if the coroutine is cancelled.
        return CoroutinesRoom.execute(this.__db, false, new CancellationSignal(), new Callable<List<VehicleWriteLogEntity>>() {
            @Override
            public List<VehicleWriteLogEntity> call() {
                Cursor cursor = DBUtil.query(VehicleWriteLogDaoImpl.this.__db, statement, false, null);
                try {
                    // Column indices are looked up by name once, before the loop. A renamed or
                    // missing column throws here, not partway through the rows.
                    int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int tsColumn = CursorUtil.getColumnIndexOrThrow(cursor, "ts");
                    int actionNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "actionName");
                    int devColumn = CursorUtil.getColumnIndexOrThrow(cursor, "dev");
                    int fidColumn = CursorUtil.getColumnIndexOrThrow(cursor, "fid");
                    int requestedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "requested");
                    int readbackColumn = CursorUtil.getColumnIndexOrThrow(cursor, "readback");
                    int statusColumn = CursorUtil.getColumnIndexOrThrow(cursor, "status");
                    int errorColumn = CursorUtil.getColumnIndexOrThrow(cursor, "error");
                    int validatedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "validated");
                    // The capacity is the row count, which the LIMIT keeps at 200 or fewer. An
                    // empty table returns an empty list, not null.
                    ArrayList<VehicleWriteLogEntity> entities = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(idColumn);
                        long ts = cursor.getLong(tsColumn);
                        String actionName = cursor.getString(actionNameColumn);
                        int dev = cursor.getInt(devColumn);
                        int fid = cursor.getInt(fidColumn);
                        int requested = cursor.getInt(requestedColumn);
                        // The null check keeps a stored NULL as null; `getInt` alone would turn it
                        // into 0.
                        Integer readback = cursor.isNull(readbackColumn) ? null : Integer.valueOf(cursor.getInt(readbackColumn));
                        int status = cursor.getInt(statusColumn);
                        String error = cursor.isNull(errorColumn) ? null : cursor.getString(errorColumn);
                        boolean validated = cursor.getInt(validatedColumn) != 0;
                        entities.add(new VehicleWriteLogEntity(id, ts, actionName, dev, fid, requested, readback, status, error, validated));
                    }
                    return entities;
                } finally {
                    // Both resources are freed even if mapping a row throws.
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object insert(final VehicleWriteLogEntity vehicleWriteLogEntity, Continuation<? super Unit> continuation) {
        // True marks this work as a transaction, which `call` opens explicitly.
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                VehicleWriteLogDaoImpl.this.__db.beginTransaction();
                try {
                    VehicleWriteLogDaoImpl.this.__insertionAdapterOfVehicleWriteLogEntity.insert(vehicleWriteLogEntity);
                    // Without this mark, `endTransaction` discards the insert.
                    VehicleWriteLogDaoImpl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    VehicleWriteLogDaoImpl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }
}

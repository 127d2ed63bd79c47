package com.fenvevia.norririx.data.local.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.fenvevia.norririx.data.local.entity.VehicleWriteLogEntity;
import Y3.a_2;
import Z.e_2;
import Z0.b_2;
import app.db.g_2;
import v4.o_2;
import z4.c_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO for vehicle_write_log. Entries are appended and read back as the most recent 200.
 */
public final class VehicleWriteLogDaoImpl implements VehicleWriteLogDao {

    private final RoomDatabase __db;

    private final EntityInsertionAdapter<VehicleWriteLogEntity> __insertionAdapterOfVehicleWriteLogEntity;

    public VehicleWriteLogDaoImpl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfVehicleWriteLogEntity = new EntityInsertionAdapter<VehicleWriteLogEntity>(database) {
            @Override
            public void bind(g_2 db, VehicleWriteLogEntity entity) {
                db.X(1, entity.getId());
                db.X(2, entity.getTs());
                db.m(3, entity.getActionName());
                db.X(4, entity.getDev());
                db.X(5, entity.getFid());
                db.X(6, entity.getRequested());
                // A null readback is bound as SQL NULL rather than a number, so a missing readback
                // stays distinct from a readback of 0.
                if (entity.getReadback() == null) {
                    db.D(7);
                } else {
                    db.X(7, entity.getReadback().intValue());
                }
                db.X(8, entity.getStatus());
                if (entity.getError() == null) {
                    db.D(9);
                } else {
                    db.m(9, entity.getError());
                }
                // The boolean is stored as 1 or 0 and read back as true for any nonzero value.
                db.X(10, entity.getValidated() ? 1L : 0L);
            }

            @Override
            public String createQuery() {
                // nullif turns an id of 0 into NULL, which lets SQLite pick the id when the column
                // is an integer primary key. OR ABORT makes a conflicting row throw, and the
                // surrounding transaction then rolls back.
                return "INSERT OR ABORT INTO `vehicle_write_log` (`id`,`ts`,`actionName`,`dev`,`fid`,`requested`,`readback`,`status`,`error`,`validated`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object getLast200(c_2<? super List<VehicleWriteLogEntity>> continuation) {
        // Newest first by ts, capped at 200 rows. Rows with the same ts have no set order.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.c(0, "SELECT * FROM vehicle_write_log ORDER BY ts DESC LIMIT 200");
        return b_2.u(this.__db, new CancellationSignal(), new Callable<List<VehicleWriteLogEntity>>() {
            @Override
            public List<VehicleWriteLogEntity> call() {
                Cursor cursor = e_2.N(VehicleWriteLogDaoImpl.this.__db, statement, false);
                try {
                    int idColumn = a_2.t0(cursor, "id");
                    int tsColumn = a_2.t0(cursor, "ts");
                    int actionNameColumn = a_2.t0(cursor, "actionName");
                    int devColumn = a_2.t0(cursor, "dev");
                    int fidColumn = a_2.t0(cursor, "fid");
                    int requestedColumn = a_2.t0(cursor, "requested");
                    int readbackColumn = a_2.t0(cursor, "readback");
                    int statusColumn = a_2.t0(cursor, "status");
                    int errorColumn = a_2.t0(cursor, "error");
                    int validatedColumn = a_2.t0(cursor, "validated");
                    // The list is presized to the row count, which is at most 200.
                    ArrayList<VehicleWriteLogEntity> entities = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(idColumn);
                        long ts = cursor.getLong(tsColumn);
                        String actionName = cursor.getString(actionNameColumn);
                        int dev = cursor.getInt(devColumn);
                        int fid = cursor.getInt(fidColumn);
                        int requested = cursor.getInt(requestedColumn);
                        // isNull is checked before reading, so NULL readback and error values come
                        // back as null rather than 0 or a value.
                        Integer readback = cursor.isNull(readbackColumn) ? null : Integer.valueOf(cursor.getInt(readbackColumn));
                        int status = cursor.getInt(statusColumn);
                        String error = cursor.isNull(errorColumn) ? null : cursor.getString(errorColumn);
                        boolean validated = cursor.getInt(validatedColumn) != 0;
                        entities.add(new VehicleWriteLogEntity(id, ts, actionName, dev, fid, requested, readback, status, error, validated));
                    }
                    return entities;
                } finally {
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object insert(final VehicleWriteLogEntity vehicleWriteLogEntity, c_2<? super o_2> continuation) {
        return b_2.v(this.__db, new Callable<o_2>() {
            @Override
            public o_2 call() {
                // setTransactionSuccessful must run before endTransaction; otherwise the insert is
                // rolled back.
                VehicleWriteLogDaoImpl.this.__db.beginTransaction();
                try {
                    VehicleWriteLogDaoImpl.this.__insertionAdapterOfVehicleWriteLogEntity.insert(vehicleWriteLogEntity);
                    VehicleWriteLogDaoImpl.this.__db.setTransactionSuccessful();
                    return o_2.a;
                } finally {
                    VehicleWriteLogDaoImpl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }
}

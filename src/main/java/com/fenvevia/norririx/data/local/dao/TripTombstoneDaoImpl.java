/*
 * Room data access for the `trip_tombstones` table, keyed by `byd_id`: `exists` reports whether an
 * id is stored and `insert` stores one. Both hand their SQL to `CoroutinesRoom.execute`, so each
 * call suspends and delivers its result through the given continuation. Reads use a pooled
 * statement that is released after use, and writes run inside a transaction.
 */
package com.fenvevia.norririx.data.local.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.fenvevia.norririx.data.local.entity.TripTombstoneEntity;
import androidx.room.util.DBUtil;
import androidx.room.CoroutinesRoom;
import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class TripTombstoneDaoImpl implements TripTombstoneDao {

    private final RoomDatabase __db;

    private final EntityInsertionAdapter<TripTombstoneEntity> __insertionAdapterOfTripTombstoneEntity;

    public TripTombstoneDaoImpl(RoomDatabase database) {
        this.__db = database;
        // The adapter binds only `byd_id`, so the entity's other state, if any, is never written.
        this.__insertionAdapterOfTripTombstoneEntity = new EntityInsertionAdapter<TripTombstoneEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement db, TripTombstoneEntity entity) {
                db.bindLong(1, entity.getBydId());
            }

            @Override
            public String createQuery() {
                // OR IGNORE skips a row that would break a table constraint instead of throwing,
                // so the insert does not fail on it.
                return "INSERT OR IGNORE INTO `trip_tombstones` (`byd_id`) VALUES (?)";
            }
        };
    }

    /**
     * An empty list means this table needs no type converters.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object exists(long bydId, Continuation<? super Boolean> continuation) {
        // The statement comes from Room's pool and takes one argument; the finally block in `call`
        // must release it.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT EXISTS(SELECT 1 FROM trip_tombstones WHERE byd_id = ?)", 1);
        // Binds the id and creates the signal that cancels the query.
        statement.bindLong(1, bydId); CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        // Passing false runs the read outside a transaction.
        return CoroutinesRoom.execute(this.__db, false, cancellationSignal, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Boolean result;
                Cursor cursor = DBUtil.query(TripTombstoneDaoImpl.this.__db, statement, false, null);
                try {
                    // EXISTS always yields one row holding 0 or 1: if id 42 is stored the value is
                    // 1, giving true. An empty cursor falls back to false.
                    if (cursor.moveToFirst()) {
                        result = Boolean.valueOf(cursor.getInt(0) != 0);
                    } else {
                        result = Boolean.FALSE;
                    }
                    return result;
                } finally {
                    // Closing and releasing happen in finally, so they also run when the query
                    // throws.
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object insert(final TripTombstoneEntity tripTombstoneEntity, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                TripTombstoneDaoImpl.this.__db.beginTransaction();
                try {
                    TripTombstoneDaoImpl.this.__insertionAdapterOfTripTombstoneEntity.insert(tripTombstoneEntity);
                    // Without this mark, `endTransaction` rolls the insert back.
                    TripTombstoneDaoImpl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    TripTombstoneDaoImpl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }
}

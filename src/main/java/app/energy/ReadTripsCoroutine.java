/*
 * Loads every non-deleted row of the EnergyConsumption table as BydTripRecord objects, newest
 * start first, and throws when no data source exists. It finds the energy data directory and a
 * database file through EnergyDataFiles, then opens the copy returned by tempCopy rather than the
 * found file. After reading all rows with one query, it logs the row count and how many rows have
 * no distance. create binds a scope to a fresh instance, and invoke runs the body straight through
 * without suspending.
 */
package app.energy;

import D.ErrorLogHelper;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import kotlin.ResultKt;

import kotlin.io.CloseableKt;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Reads all non-deleted trips from the energy database, newest first.
 */
public final class ReadTripsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final EnergyDataFiles files;

    public ReadTripsCoroutine(EnergyDataFiles files, Continuation completion) {
        super(2, completion);
        this.files = files;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        ReadTripsCoroutine coroutine = new ReadTripsCoroutine(this.files, completion);
        coroutine.scope = value;
        return coroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ReadTripsCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            ResultKt.throwOnFailure(obj);
            CoroutineScope coroutineScope = (CoroutineScope) this.scope;
            EnergyDataFiles energyDataFiles = this.files;
            File dir = EnergyDataFiles.energyDataDir();
            // A missing directory is an error here. readTripsSince returns an empty list in the
            // same case.
            if (!dir.exists()) {
                Log.w("EnergyDataReader", "readTrips: directory " + dir.getPath() + " missing — throwing");
                throw new ImportException("Директория energydata не найдена: " + dir.getPath());
            }
            File dbFile = EnergyDataFiles.findPreferredDb(dir);
            // The preferred database file is tried first, and any .db file only when that is null.
            // If both are null, the read fails with ImportException.
            if (dbFile == null && (dbFile = EnergyDataFiles.findAnyDb(dir)) == null) {
                Log.w("EnergyDataReader", "readTrips: no .db files in " + dir.getPath() + " — throwing");
                throw new ImportException("Не найдены файлы БД в " + dir.getPath());
            }
            Log.i("EnergyDataReader", "readTrips: source=" + dbFile.getName() + " size=" + dbFile.length() + "B");
            // The database opened is the path of the tempCopy result, not the found file. Flag 0
            // opens it read-write.
            String tempPath = energyDataFiles.tempCopy(dbFile).getAbsolutePath();
            SQLiteDatabase db = SQLiteDatabase.openDatabase(tempPath, null, 0);
            ArrayList out;
            try {
                Cursor c = db.rawQuery("SELECT _id, start_timestamp, end_timestamp, duration, trip, electricity\n                   FROM EnergyConsumption\n                   WHERE is_deleted = 0\n                   ORDER BY start_timestamp DESC", null);
                out = new ArrayList();
                try {
                    // Column indexes are looked up by name once, before the loop. A missing column
                    // throws IllegalArgumentException, which closes the cursor and then the
                    // database on its way out.
                    int idxId = c.getColumnIndexOrThrow("_id");
                    int idxStart = c.getColumnIndexOrThrow("start_timestamp");
                    int idxEnd = c.getColumnIndexOrThrow("end_timestamp");
                    int idxDur = c.getColumnIndexOrThrow("duration");
                    int idxTrip = c.getColumnIndexOrThrow("trip");
                    int idxElec = c.getColumnIndexOrThrow("electricity");
                    while (c.moveToNext()) {
                        out.add(new BydTripRecord(c.getLong(idxId), c.getLong(idxStart), c.getLong(idxEnd), c.getLong(idxDur), c.getDouble(idxTrip), c.getDouble(idxElec)));
                    }
                } catch (Throwable cursorError) {
                    // closeFinally closes the cursor while keeping this error as the primary one.
                    // The rethrow then reaches the outer handler, which closes the database.
                    CloseableKt.closeFinally(c, cursorError);
                    throw cursorError;
                }
                CloseableKt.closeFinally(c, null);
            } catch (Throwable dbError) {
                CloseableKt.closeFinally(db, dbError);
                throw dbError;
            }
            CloseableKt.closeFinally(db, null);
            int zeroKmCount = 0;
            if (!out.isEmpty()) {
                Iterable records = out;
                Iterator iterator = records.iterator();
                while (iterator.hasNext()) {
                    Object element = iterator.next();
                    BydTripRecord record = (BydTripRecord) element;
                    // Counts rows whose distance is zero or negative. The overflow branch runs
                    // only if the count wraps past Integer.MAX_VALUE. Example: distances 12.5, 0.0
                    // and 3.1 give a count of 1.
                    if (record.tripKm <= 0.0d && (zeroKmCount = zeroKmCount + 1) < 0) {
                        CollectionsKt.throwCountOverflow();
                        throw null;
                    }
                }
            }
            int idleCount = zeroKmCount;
            Log.i("EnergyDataReader", ErrorLogHelper.concat("readTrips: ", out.size(), " rows (", idleCount, " zero-km / idle drain)"));
            return out;
        } catch (Throwable thrown) {
            // Any throwable, checked or not, leaves unchanged through rethrow, so callers see the
            // original ImportException or SQLite error.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

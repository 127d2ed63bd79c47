/*
 * Loads non-deleted EnergyConsumption rows whose start timestamp is strictly later than sinceMs,
 * oldest first. Unlike readTrips, a missing directory or database file gives an empty list instead
 * of an exception. Rows are read from the copy returned by EnergyDataFiles.tempCopy and turned
 * into BydTripRecord objects. A log line then reports the row count and the rows with no distance.
 * create binds the scope, and invoke runs the body without suspending.
 */
package app.energy;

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
 * Reads non-deleted trips that started after {@link #sinceMs}, oldest first.
 */
public final class ReadTripsSinceCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final long sinceMs;
    public final EnergyDataFiles files;
    public Object scope;

    public ReadTripsSinceCoroutine(EnergyDataFiles files, long sinceMs, Continuation completion) {
        super(2, completion);
        this.files = files;
        this.sinceMs = sinceMs;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        ReadTripsSinceCoroutine coroutine = new ReadTripsSinceCoroutine(this.files, this.sinceMs, completion);
        coroutine.scope = value;
        return coroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ReadTripsSinceCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            ResultKt.throwOnFailure(obj);
            CoroutineScope coroutineScope = (CoroutineScope) this.scope;
            File dir = EnergyDataFiles.energyDataDir();
            if (!dir.exists()) {
                // With no directory there is nothing to read, so an empty list is returned and
                // only an info line is logged.
                Log.i("EnergyDataReader", "readTripsSince(" + this.sinceMs + "): directory " + dir.getPath() + " missing — empty");
                return CollectionsKt.emptyList();
            }
            File dbFile = EnergyDataFiles.findPreferredDb(dir);
            if (dbFile == null && (dbFile = EnergyDataFiles.findAnyDb(dir)) == null) {
                Log.i("EnergyDataReader", "readTripsSince: no .db files in " + dir.getPath() + " (Song / non-Leopard?) — empty");
                return CollectionsKt.emptyList();
            }
            Log.i("EnergyDataReader", "readTripsSince(" + this.sinceMs + "): source=" + dbFile.getName() + " size=" + dbFile.length() + "B");
            String tempPath = this.files.tempCopy(dbFile).getAbsolutePath();
            SQLiteDatabase db = SQLiteDatabase.openDatabase(tempPath, null, 0);
            ArrayList out;
            try {
                // sinceMs is bound as a query argument, and the comparison is strict. Example:
                // sinceMs 1000 keeps a trip starting at 1001 but drops one starting at 1000.
                Cursor c = db.rawQuery("SELECT _id, start_timestamp, end_timestamp, duration, trip, electricity\n                   FROM EnergyConsumption\n                   WHERE is_deleted = 0 AND start_timestamp > ?\n                   ORDER BY start_timestamp", new String[]{String.valueOf(this.sinceMs)});
                out = new ArrayList();
                try {
                    while (c.moveToNext()) {
                        // Columns are read by position, so the SELECT list order must stay as
                        // written: _id, start, end, duration, trip, electricity.
                        out.add(new BydTripRecord(c.getLong(0), c.getLong(1), c.getLong(2), c.getLong(3), c.getDouble(4), c.getDouble(5)));
                    }
                } catch (Throwable cursorError) {
                    CloseableKt.closeFinally(c, cursorError);
                    throw cursorError;
                }
                CloseableKt.closeFinally(c, null);
                int zeroKmCount = 0;
                if (!out.isEmpty()) {
                    Iterable records = out;
                    Iterator iterator = records.iterator();
                    while (iterator.hasNext()) {
                        Object element = iterator.next();
                        BydTripRecord record = (BydTripRecord) element;
                        // Counts trips with no positive distance for the log line. The overflow
                        // branch is reached only after more than Integer.MAX_VALUE such rows.
                        if (record.tripKm <= 0.0d && (zeroKmCount = zeroKmCount + 1) < 0) {
                            CollectionsKt.throwCountOverflow();
                            throw null;
                        }
                    }
                }
                // The summary is logged while the database is still open. If logging fails, the
                // block closes the database with that error attached.
                Log.i("EnergyDataReader", "readTripsSince: " + out.size() + " rows (" + zeroKmCount + " zero-km / idle drain)");
            } catch (Throwable dbError) {
                CloseableKt.closeFinally(db, dbError);
                throw dbError;
            }
            CloseableKt.closeFinally(db, null);
            return out;
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged, including checked ones, so callers
            // receive the raw error.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

package app.energy

import android.content.Context
import android.util.Log
import app.repository.TripRepository
import com.fenvevia.norririx.data.local.dao.IdleDrainDao
import com.fenvevia.norririx.data.local.dao.TripTombstoneDao
import com.fenvevia.norririx.data.local.entity.IdleDrainEntity
import com.fenvevia.norririx.data.local.entity.TripEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Imports the trips the car keeps in its energydata database: each row with distance becomes a
 * trip, each 0-km row an idle drain; rows whose trip was deleted in the app (tombstoned) are
 * skipped. The start time of the newest imported row is kept, so later imports read only newer rows.
 */
class TripProcessor(
    private val context: Context,
    private val energyDataFiles: EnergyDataFiles,
    private val tripRepository: TripRepository,
    private val idleDrainDao: IdleDrainDao,
    private val tripTombstoneDao: TripTombstoneDao,
) {
    private val prefs by lazy { context.getSharedPreferences(PREFS, Context.MODE_PRIVATE) }
    private val mutex = Mutex()

    /** Imports the rows newer than the last import; the first import reads the whole file. */
    suspend fun importHistory(): ImportResult = mutex.withLock {
        val since = prefs.getLong(KEY_LAST_START, 0L)
        val records = try {
            @Suppress("UNCHECKED_CAST")
            val read = if (since <= 0L) {
                ReadTripsCoroutine(energyDataFiles, null) as suspend CoroutineScope.() -> List<BydTripRecord>
            } else {
                ReadTripsSinceCoroutine(energyDataFiles, since, null) as suspend CoroutineScope.() -> List<BydTripRecord>
            }
            withContext(Dispatchers.IO, read)
        } catch (e: ImportException) {
            Log.w(TAG, "import: ${e.message}")
            return@withLock ImportResult(0, 0, e.message)
        } catch (e: Exception) {
            Log.w(TAG, "import failed: ${e.message}")
            return@withLock ImportResult(0, 0, e.message ?: e.javaClass.simpleName)
        }
        var trips = 0
        var drains = 0
        var skipped = 0
        var newest = since
        for (record in records.sortedBy { it.startTimestamp }) {
            if (record.startTimestamp > newest) newest = record.startTimestamp
            if (tripTombstoneDao.exists(record.id)) {
                skipped++
                continue
            }
            if (record.tripKm <= 0.0) {
                val known = idleDrainDao.getSince(record.startTimestamp).any { it.startTs == record.startTimestamp }
                if (!known) {
                    idleDrainDao.insert(
                        IdleDrainEntity(0L, record.startTimestamp, record.endTimestamp, null, null, record.electricityKwh)
                    )
                    drains++
                }
                continue
            }
            tripRepository.saveTrip(
                TripEntity(
                    startTs = record.startTimestamp,
                    endTs = record.endTimestamp,
                    distanceKm = record.tripKm,
                    kwhConsumed = record.electricityKwh,
                    kwhPer100km = record.electricityKwh / record.tripKm * 100.0,
                    closedBy = "energydata",
                    bydId = record.id,
                )
            )
            trips++
        }
        prefs.edit().putLong(KEY_LAST_START, newest).apply()
        val details = "$trips trip(s), $drains idle drain(s), $skipped deleted"
        Log.i(TAG, "import: $details")
        ImportResult(trips, drains, null, details)
    }

    /** Data from an earlier install: the next import reads the whole file again (duplicates are skipped). */
    suspend fun importLegacyData() {
        mutex.withLock {
            prefs.edit().remove(KEY_LAST_START).apply()
        }
    }

    /** Marks the first full import as done. */
    suspend fun finishImport() {
        mutex.withLock {
            prefs.edit().putLong(KEY_FINISHED_AT, System.currentTimeMillis()).apply()
            Log.i(TAG, "import finished")
        }
    }

    private companion object {
        const val TAG = "TripProcessor"
        const val PREFS = "trip_import"
        const val KEY_LAST_START = "last_imported_start_ts"
        const val KEY_FINISHED_AT = "import_finished_at"
    }
}

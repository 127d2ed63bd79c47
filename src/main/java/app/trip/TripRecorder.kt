package app.trip

import android.util.Log
import app.energy.EnergyDataFiles
import app.energy.EnergyStatusReporter
import app.provider.SuspendProvider
import app.trip.summary.DiParsData
import com.fenvevia.norririx.data.local.dao.LastStateDao
import com.fenvevia.norririx.data.local.dao.TripDao
import com.fenvevia.norririx.data.local.entity.LastStateEntity
import com.fenvevia.norririx.data.local.entity.TripEntity
import java.io.File
import kotlin.math.max

class TripRecorder(
    private val tripDao: TripDao,
    private val lastStateDao: LastStateDao,
    energyDataFiles: EnergyDataFiles,
    private val energyDataState: EnergyStatusReporter,
    private val totalElecReader: SuspendProvider,
) {
    private val clock: () -> Long = { System.currentTimeMillis() }

    companion object {
        /** Energy used: the total-elec delta when it grew, otherwise the SOC drop times the capacity. */
        @JvmStatic
        fun computeEnergyUsed(
            startElec: Double?, endElec: Double?,
            startSoc: Int?, endSoc: Int?,
            batteryCapacityKwh: Double,
        ): Double? {
            // Example: total elec 100.0 to 104.5 gives 4.5. A zero or negative delta falls back to
            // SOC.
            if (startElec != null && endElec != null) {
                val delta = endElec - startElec
                if (delta > 0) return delta
            }
            // A missing SOC returns null.
            val socStart = startSoc ?: return null
            val socEnd = endSoc ?: return null
            val socDrop = socStart - socEnd
            // Example: SOC 80 to 70 with 60 kWh gives 6.0. A drop of zero or less, as when
            // charging, returns null.
            if (socDrop <= 0) return null
            return (socDrop.toDouble() / 100.0) * batteryCapacityKwh
        }
    }

    /** In-memory mirror of the open trip in `last_state`. Set on resume or start. */
    private var openTrip: OpenTripSnapshot? = null

    /** Counter of consecutive samples without a power state. */
    private var idlePollCount: Int = 0

    /**
     * Process one polled sample. Decides whether the car is moving, tracks the energydata
     * driving session and opens or closes the trip.
     */
    suspend fun processState(sample: DiParsData) {
        // A power state decides directly (2 = driving). Without one, the first polls count as
        // stopped; from the fifth on, gear 4 or a positive speed counts as driving.
        val powerState = sample.powerState
        val isDriving: Boolean = when {
            powerState != null -> {
                idlePollCount = 0
                powerState == 2
            }
            // Only samples without a power state increment the counter. Any sample with a power
            // state resets it.
            ++idlePollCount >= 5 -> sample.gear == 4 || (sample.speed ?: 0) > 0
            else -> false
        }

        val mileage = sample.mileage
        if (isDriving && !energyDataState.sessionActive) {
            // Session start: compare the energydata file with its cached fingerprint and, after a
            // session that moved the car, check whether the file stayed frozen.
            val selected = EnergyDataFiles.currentFingerprint()

            run fp@{
                // With no file, the fingerprint checks are skipped, but the session still starts
                // below.
                if (selected == null) return@fp
                val cachedFp = energyDataState.store.fingerprint()
                // The first file seen only stores its fingerprint and clears the pending flag,
                // with no strike.
                if (cachedFp == null) {
                    energyDataState.store.edit()
                        .putLong("energydata_fp_mtime", selected.first)
                        .putLong("energydata_fp_size", selected.second)
                        .apply()
                    energyDataState.store.edit()
                        .putBoolean("energydata_pending_driving", false)
                        .apply()
                    return@fp
                }

                // Changed file: clear the dead state and store the new fingerprint.
                if (selected != cachedFp) {
                    if (energyDataState.store.isDead()) {
                        Log.i("EnergyDataReader", "dead-marked energydata changed on disk — healing back to passive")
                    }
                    energyDataState.store.clearDead()
                    energyDataState.store.edit()
                        .putLong("energydata_fp_mtime", selected.first)
                        .putLong("energydata_fp_size", selected.second)
                        .apply()
                    energyDataState.dead = false
                    return@fp
                }

                if (!energyDataState.store.isAvailable()) {
                    return@fp
                }

                // Same file: only act when the previous session drove with it.
                if (!energyDataState.store.prefs.getBoolean("energydata_pending_driving", false)) {
                    return@fp
                }
                // The flag is cleared before the checks, so each driving session is checked at
                // most once.
                energyDataState.store.edit()
                    .putBoolean("energydata_pending_driving", false)
                    .apply()

                // Newest mtime of the database file and its -wal companion.
                val db = EnergyDataFiles.databaseDir()
                val parentExists = db.exists() && db.isDirectory
                val baselineMtime: Long? = if (parentExists) {
                    val target = EnergyDataFiles.primaryDatabase(db) ?: EnergyDataFiles.fallbackDatabase(db)
                    if (target != null) {
                        // The -wal file is included because SQLite in WAL mode may write there
                        // instead of the main file.
                        val wal = File(db, "${target.name}-wal")
                        val maxMtime = max(target.lastModified(), wal.lastModified())
                        // File.lastModified returns 0 when the file is missing, so 0 leaves the
                        // age unknown.
                        if (maxMtime > 0L) maxMtime else null
                    } else null
                } else null
                val ageMs = baselineMtime?.let { energyDataState.cache() - it }
                // 2_592_000_000 ms is 30 days, measured against energyDataState.cache().
                if (ageMs != null && ageMs >= 2_592_000_000L) {
                    // Frozen for 30 days with an earlier strike: marked dead at once.
                    val streak = if (energyDataState.store.isAvailable()) {
                        energyDataState.store.prefs.getInt("energydata_dead_streak", 0)
                    } else 0
                    if (streak >= 1) {
                        Log.i("EnergyDataReader", "driving session over energydata frozen for ${ageMs / 86_400_000L}d — marking DEAD immediately")
                        energyDataState.store.edit().putBoolean("energydata_dead", true).apply()
                        energyDataState.dead = true
                        return@fp
                    }
                }

                // At most one strike per 30 minutes; the third strike marks the file dead.
                val nowMs = energyDataState.cache()
                val lastDamageMs = if (energyDataState.store.isAvailable()) {
                    energyDataState.store.prefs.getLong("energydata_last_increment_ts", 0L)
                } else 0L
                // 1_800_000 ms is 30 minutes. With no earlier strike, the stored time is 0.
                if (nowMs - lastDamageMs < 1_800_000L) return@fp
                val streak = (if (energyDataState.store.isAvailable()) {
                    energyDataState.store.prefs.getInt("energydata_dead_streak", 0)
                } else 0) + 1
                energyDataState.store.edit().putInt("energydata_dead_streak", streak).apply()
                energyDataState.store.edit()
                    .putLong("energydata_last_increment_ts", energyDataState.cache())
                    .apply()
                Log.i("EnergyDataReader", "driving session over a frozen energydata file (${streak}/3)")
                if (streak >= 3) {
                    Log.i("EnergyDataReader", "energydata marked DEAD for this device — native trip recording ON")
                    energyDataState.store.edit().putBoolean("energydata_dead", true).apply()
                    energyDataState.dead = true
                }
            }
            // The session starts even when a fingerprint check returned early.
            energyDataState.sessionActive = true
            // Keep only a positive mileage as the session baseline.
            energyDataState.cachedValue = if (mileage != null && mileage > 0.0) mileage else null
            energyDataState.pendingDriving = false
        } else if (isDriving && energyDataState.sessionActive) {
            // The baseline is retried on each driving sample until a positive mileage arrives.
            if (energyDataState.cachedValue == null) {
                energyDataState.cachedValue = if (mileage != null && mileage > 0.0) mileage else null
            }
            val startMileage = energyDataState.cachedValue
            // At least 1 km driven in this session: check the file at the next session start.
            if (!energyDataState.pendingDriving && startMileage != null && mileage != null && mileage - startMileage >= 1.0) {
                energyDataState.pendingDriving = true
                energyDataState.store.edit().putBoolean("energydata_pending_driving", true).apply()
            }
        } else if (!isDriving && energyDataState.sessionActive) {
            energyDataState.sessionActive = false
            val startMileage = energyDataState.cachedValue
            energyDataState.cachedValue = null
            // This catches a session that reached 1 km without being flagged while it was driving.
            if (!energyDataState.pendingDriving && startMileage != null && mileage != null && mileage - startMileage >= 1.0) {
                energyDataState.store.edit().putBoolean("energydata_pending_driving", true).apply()
            }
            energyDataState.pendingDriving = false
        }

        // Trips are recorded natively unless a live (not dead) energydata file is present.
        val doTrips = !EnergyDataFiles.isPresent() || (
            energyDataState.dead ?: energyDataState.store.isDead()
                .also { energyDataState.dead = it }
        )
        if (!doTrips) return

        val open = openTrip
        // Open a trip when driving starts, close it when driving stops.
        if (open == null) {
            if (isDriving) startTrip(sample)
            return
        }
        if (!isDriving) {
            closeTrip(open, sample)
        }
    }

    /** Open a fresh in-memory + persisted open trip at the current sample snapshot. */
    suspend fun startTrip(sample: DiParsData) {
        val now = clock()
        val snapshot = OpenTripSnapshot(
            startTs = now,
            startSoc = sample.soc,
            startMileage = sample.mileage,
            startTotalElec = sample.totalElecConsumption,
        )
        openTrip = snapshot
        val claimed = lastStateDao.openTrip(
            startTs = snapshot.startTs,
            startMileage = snapshot.startMileage,
            startSoc = snapshot.startSoc,
            startTotalElec = snapshot.startTotalElec,
            ts = now,
        )
        if (claimed == 0) {
            // No row was updated: write the current state with this trip open.
            lastStateDao.upsert(
                LastStateEntity(
                    1,
                    now,
                    sample.soc,
                    sample.mileage,
                    null,
                    sample.powerState,
                    now,
                    now,
                    sample.soc,
                    sample.mileage,
                    sample.totalElecConsumption,
                    0,
                ),
            )
        }
    }

    /**
     * Close the current trip: compute derived fields, insert the trip row and clear the
     * open trip in `last_state`.
     */
    suspend fun closeTrip(open: OpenTripSnapshot, sample: DiParsData) {
        // The provider's value is used as the battery capacity in kWh.
        val capacity = totalElecReader().toDouble()
        val endSoc = sample.soc
        val endTotalElec = sample.totalElecConsumption
        val energyUsed = computeEnergyUsed(
            startElec = open.startTotalElec,
            endElec = endTotalElec,
            startSoc = open.startSoc,
            endSoc = endSoc,
            batteryCapacityKwh = capacity,
        )
        val startMileage = open.startMileage
        val endMileage = sample.mileage
        // Distance is null when either mileage is missing.
        val distance = if (startMileage != null && endMileage != null)
            (endMileage - startMileage).coerceAtLeast(0.0)
        else null
        // kWh per 100 km. Example: 6.0 kWh over 40 km gives 15.0. Zero distance gives null.
        val consumption = if (energyUsed != null && distance != null && distance > 0.0)
            (energyUsed / distance) * 100.0
        else null

        val derived = TripEntity(
            tsStart = open.startTs,
            tsEnd = clock(),
            distanceKm = distance,
            totalElecKwh = energyUsed,
            consumption = consumption,
            startSoc = open.startSoc,
            endSoc = endSoc,
            closedBy = "native_polling",
        )
        tripDao.insert(derived)
        // The open trip is cleared only after the insert, so a failed insert leaves it open in
        // memory and in last_state.
        openTrip = null
        lastStateDao.clearOpenTrip()
    }

    /**
     * Restores the open trip persisted in `last_state`. A recent one is resumed in memory;
     * an older one is saved as a finished trip and cleared.
     */
    suspend fun resumeTrip() {
        // Without a current row, a start time or an open trip id, nothing is cleared.
        val state = lastStateDao.getCurrent() ?: return
        val openId = state.tripStartTs
            ?: return
        if (state.openTripId == null) return

        val now = clock()
        // 5 minutes. Example: state written 4 minutes ago resumes the trip, and 6 minutes ago
        // closes it.
        val staleThresholdMs = 5 * 60 * 1000L
        val ageMs = now - state.ts

        val doTrips = !EnergyDataFiles.isPresent() || (
            energyDataState.dead ?: energyDataState.store.isDead()
                .also { energyDataState.dead = it }
        )
        // When trips are not recorded, a recent open trip is left persisted and not resumed.
        if (ageMs < staleThresholdMs) {
            if (doTrips) {
                openTrip = OpenTripSnapshot(
                    startTs = openId,
                    startSoc = state.tripStartSoc,
                    startMileage = state.tripStartMileage,
                    startTotalElec = state.tripStartTotalElec,
                )
            }
            return
        }
        // A stale trip is saved only when trips are recorded, but it is cleared either way.
        if (doTrips) {
            val endMileage = state.mileage
            val startMileage = state.tripStartMileage
            val distance = if (startMileage != null && endMileage != null)
                (endMileage - startMileage).coerceAtLeast(0.0)
            else null
            val energyUsed = computeEnergyUsed(
                startElec = state.tripStartTotalElec,
                endElec = state.totalElec,
                startSoc = state.tripStartSoc,
                endSoc = state.soc,
                batteryCapacityKwh = totalElecReader().toDouble(),
            )
            val consumption = if (energyUsed != null && distance != null && distance > 0.0) {
                (energyUsed / distance) * 100.0
            } else null

            val phantom = TripEntity(
                tsStart = openId,
                tsEnd = state.ts, // last persisted state time is the best known end
                distanceKm = distance,
                totalElecKwh = energyUsed,
                consumption = consumption,
                startSoc = state.tripStartSoc,
                endSoc = state.soc,
                closedBy = "native_polling",
            )
            tripDao.insert(phantom)
        }
        lastStateDao.clearOpenTrip()
    }
}

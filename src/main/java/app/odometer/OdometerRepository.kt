package app.odometer

import app.consumption.ConsumptionFallback
import com.fenvevia.norririx.data.local.dao.OdometerSampleDao
import com.fenvevia.norririx.data.local.entity.OdometerSampleEntity
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Buffers odometer samples in Room and computes the average energy consumption
 * (kWh per 100 km) over recent distance windows.
 */
class OdometerRepository(
    private val odometerDao: OdometerSampleDao,
    private val fallback: ConsumptionFallback,
) {
    /**
     * Mutex is not reentrant, so the private helpers called inside withLock must never lock it
     * again.
     */
    private val mutex: Mutex = Mutex()

    // Clears the buffer when its oldest sample has a mileage below 1 km; returns the number of rows removed.
    suspend fun clearStaleWindow(): Int = mutex.withLock {
        val rows: List<OdometerSampleEntity> = odometerDao.windowFrom(0.0)
        if (rows.firstOrNull()?.mileageKm?.let { it < 1.0 } == true) {
            val n: Int = rows.size
            odometerDao.clear()
            return@withLock n
        }
        0
    }

    private suspend fun estimateAtMile(atLeast: Double, useFallback: Boolean): Double {
        val head: OdometerSampleEntity = odometerDao.last()
            ?: return if (useFallback) fallback.invoke() else Double.NaN
        // Example: newest sample at 130 km and atLeast 25 reads rows from 105 km.
        val rows: List<OdometerSampleEntity> = odometerDao.windowFrom(head.mileageKm - atLeast)
        return calPct(rows, useFallback)
    }

    // Without enough data the result is the fallback value when useFallback is set, NaN otherwise.
    private suspend fun calPct(allRows: List<OdometerSampleEntity>, useFallback: Boolean): Double {
        if (allRows.size < 2) return if (useFallback) fallback.invoke() else Double.NaN

        // The fallback path needs 5 km of counted distance; the other path needs 1.5 km.
        val MIN_DISTANCE_KM: Double = if (useFallback) 5.0 else 1.5

        var totalDistance = 0.0
        var totalKwh = 0.0

        for (i in 1 until allRows.size) {
            val prev = allRows[i - 1]
            val curr = allRows[i]

            // Only adjacent pairs within one session count, so the gap at a session change adds
            // neither distance nor energy.
            if (prev.sessionId != curr.sessionId) continue

            val prevTotalKwh = prev.totalElecKwh ?: continue
            val currTotalKwh = curr.totalElecKwh ?: continue

            val deltaDistance = curr.mileageKm - prev.mileageKm
            val deltaKwh = currTotalKwh - prevTotalKwh

            // Pairs where mileage does not advance or the energy counter falls are skipped rather
            // than counted as negative use.
            if (deltaDistance <= 0.0 || deltaKwh < 0.0) continue

            totalDistance += deltaDistance
            totalKwh += deltaKwh
        }

        if (totalDistance < MIN_DISTANCE_KM) return if (useFallback) fallback.invoke() else Double.NaN

        // Example: 3.0 kWh over 20 km gives 15.0 kWh/100 km.
        return (totalKwh / totalDistance) * 100.0
    }

    /**
     * Records a vehicle sample in the buffer.
     * [sessionId] groups samples so that consumption deltas are only taken within one session.
     * The sample is ignored when the mileage is missing or below 1 km, lies behind the last
     * sample, or is less than 0.05 km ahead of it in the same session.
     * A jump of more than 100 km clears the buffer before the sample is stored.
     * Afterwards rows more than 26 km behind are trimmed and the buffer is capped at 500 rows.
     */
    suspend fun recordSample(
        newKm: Double?,
        totalElecKwh: Double?,
        socPercent: Int?,
        sessionId: Long?,
    ) = mutex.withLock {
        if (newKm == null || newKm < 1.0) return@withLock

        val last: OdometerSampleEntity? = odometerDao.last()
        if (last != null) {
            if (newKm < last.mileageKm) return@withLock
            if (newKm - last.mileageKm > 100.0) {
                odometerDao.clear()
            } else if (last.sessionId == sessionId && newKm - last.mileageKm < 0.05) {
                return@withLock
            }
        }

        odometerDao.insert(
            OdometerSampleEntity(
                0L,
                newKm,
                totalElecKwh,
                socPercent,
                sessionId,
                System.currentTimeMillis()
            )
        )

        // Keeps one km more than the 25 km window, so the window's start can still have a sample
        // at or before it; at 130 km, rows below 104 km go.
        odometerDao.trimBelow(newKm - 25.0 - 1.0)

        val total: Int = odometerDao.count()
        if (total > 500) {
            odometerDao.deleteOldest(total - 500)
        }
    }

    /** Consumption over the last 25 km, or the fallback value when there are not enough samples. */
    suspend fun estimateAt25(): Double = mutex.withLock {
        estimateAtMile(25.0, true)
    }

    /** Consumption over the last 3 km, or null when there are not enough samples. */
    suspend fun estimateAfterKm(): Double? = mutex.withLock {
        estimateAtMile(3.0, false).takeUnless { it.isNaN() }
    }

    /** Buffer snapshot for Settings debug. */
    suspend fun summarizeWindow(): BufferStatus = mutex.withLock {
        val rows: List<OdometerSampleEntity> = odometerDao.windowFrom(0.0)

        BufferStatus(
            rowCount = rows.size,
            newestMileageKm = rows.lastOrNull()?.mileageKm,
            oldestMileageKm = rows.firstOrNull()?.mileageKm,
            recentAvg = calPct(rows, true),
            shortAvg = calPct(rows, false).takeUnless { it.isNaN() },
        )
    }
}

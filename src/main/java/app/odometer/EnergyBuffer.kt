package app.odometer

import kotlinx.coroutines.sync.Mutex

/**
 * In-memory buffer of up to 1000 live samples.
 * Cleared wholesale whenever the time value changes or goes null.
 */
class EnergyBuffer {
    private val samples = ArrayDeque<SocSample>()
    private val mutex = Mutex()
    private var lastTIME: Long? = null

    /**
     * Append one sample unless it lies behind the newest one.
     * Samples below 1 km are ignored.
     */
    suspend fun record(mileageKm: Double?, socPercent: Double?, time: Long?) {
        // lock() sits outside try, so a cancelled lock never reaches unlock. Mutex is not
        // reentrant, so these methods must not call one another.
        mutex.lock()
        try {
            if (time == null) {
                // No time value — clear and disable
                samples.clear()
                lastTIME = null
                return
            }
            // Time is handled before the null checks, so a time change clears the buffer even when
            // no point is recorded.
            if (time != lastTIME) {
                samples.clear()
                lastTIME = time
            }
            if (mileageKm == null || socPercent == null) return
            if (mileageKm < 1.0) return

            val last = samples.lastOrNull()
            // Equal mileage is kept, so the deque stays ordered by non-decreasing mileage.
            if (last != null && mileageKm < last.x) return
            // Forward jump > 100 km: drop the old session before recording the new point.
            if (last != null && mileageKm - last.x > 100.0) {
                samples.clear()
            }
            samples.addLast(SocSample(
                x = mileageKm,
                y = socPercent,
                z = System.currentTimeMillis(),
            ))

            // Once there are more than 1000 samples, the oldest are dropped first.
            while (samples.size > 1000) samples.removeFirst()
        } finally {
            mutex.unlock()
        }
    }

    /**
     * Change of the sample value per 100 km over the last [windowKm] km of the buffer.
     * Returns null when unavailable.
     */
    suspend fun estimateSlopePercent(windowKm: Double): Double? {
        mutex.lock()
        try {
            if (samples.size < 2) return null
            // Anchor the window at the last sample's mileage minus the requested window.
            val last = samples.last()
            val cutoffKm = last.x - windowKm
            // This relies on mileage order. With a non-negative window the newest sample always
            // qualifies, so only a negative windowKm reaches the fallback.
            val startSample = samples.firstOrNull { it.x >= cutoffKm }
                ?: samples.first()

            val dKm = last.x - startSample.x
            val dSoC = last.y - startSample.y
            // Null also when the recorded SoC fell. Example: going from 50 at 100 km to 52 at 110
            // km gives 20 per 100 km.
            if (dKm <= 0.0 || dSoC < 0.0) return null
            return (dSoC / dKm) * 100.0
        } finally {
            mutex.unlock()
        }
    }

    suspend fun sampleCount(): Int {
        mutex.lock()
        try {
            return samples.size
        }
        finally {
            mutex.unlock()
        }
    }
    suspend fun sampleSpan(): Double {
        mutex.lock()
        try {
            // Returns 0 with fewer than two samples.
            if (samples.size < 2) return 0.0
            return (samples.last().x - samples.first().x).coerceAtLeast(0.0)
        }
        finally {
            mutex.unlock()
        }
    }
}

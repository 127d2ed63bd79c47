/*
 * Holds session start and last-active times, plus optional starting mileage and energy readings.
 */
package app.norririx.control

data class PersistedSession(
    val sessionStartedAt: Long,
    val lastActiveTs: Long,
    val mileageStartKm: Double?,
    val elecStartKwh: Double?,
)

/*
 * Value holder for a row count, newest and oldest mileage, and two averages.
 */
package app.odometer

data class BufferStatus(
    val rowCount: Int,
    val newestMileageKm: Double?,
    val oldestMileageKm: Double?,
    val recentAvg: Double,
    val shortAvg: Double?,
)

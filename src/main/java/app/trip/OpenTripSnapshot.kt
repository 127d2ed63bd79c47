/*
 * Start time plus nullable charge, mileage and total-energy readings captured when a trip opens.
 */
package app.trip

data class OpenTripSnapshot(
    val startTs: Long,
    val startSoc: Int?,
    val startMileage: Double?,
    val startTotalElec: Double?,
) {
    override fun toString(): String =
        "Open(startTs=$startTs, startSoc=$startSoc, startMileage=$startMileage, startTotalElec=$startTotalElec)"
}

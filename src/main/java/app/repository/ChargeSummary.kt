package app.repository

/**
 * Totals over the autoservice charges: kWh (AC plus DC, and each), the number of sessions, their
 * cost and the average price per kWh.
 */
data class ChargeSummary(
    val totalKwh: Double,
    val totalAcKwh: Double,
    val totalSessoes: Int,
    val totalDcKwh: Double,
    val totalCost: Double,
    val averageCost: Double,
)

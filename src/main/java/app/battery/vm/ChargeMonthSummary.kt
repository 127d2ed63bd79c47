package app.battery.vm

/** One month of charges ("yyyy-MM") with its days, newest first, and totals. */
data class ChargeMonthSummary(
    val yearMonth: String,
    val days: List<ChargeDaySummary>,
    val totalKwh: Double,
    val totalCost: Double,
    val count: Int,
) {
    val monthKey: String get() = yearMonth
}

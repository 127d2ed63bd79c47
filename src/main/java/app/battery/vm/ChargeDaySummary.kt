package app.battery.vm

import com.fenvevia.norririx.data.local.entity.ChargeEntity

/** The charges of one date ("yyyy-MM-dd"), newest first, with totals. */
data class ChargeDaySummary(
    val date: String,
    val charges: List<ChargeEntity>,
    val totalKwh: Double,
    val totalCost: Double,
) {
    val dayKey: String get() = date
}

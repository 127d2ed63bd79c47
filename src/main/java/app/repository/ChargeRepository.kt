/*
 * Summarizes self-service charges into totals and an average cost per kWh. It also passes inserts
 * and battery-data queries through to the charge DAO.
 */
package app.repository

import com.fenvevia.norririx.data.local.dao.ChargeDao
import com.fenvevia.norririx.data.local.dao.ChargePointDao
import com.fenvevia.norririx.data.local.entity.ChargeEntity

class ChargeRepository(
    val chargeDao: ChargeDao,
    val chargePointDao: ChargePointDao
) {
    suspend fun summarizeCharges(): ChargeSummary {
        val charges = chargeDao.getAllAutoserviceCharges()
        // The type must equal "AC" or "DC" exactly. A null kWh counts as 0.
        val totalAcKwh = charges.filter { it.type == "AC" }.sumOf { (it.kwhCharged ?: 0.0) }
        val totalDcKwh = charges.filter { it.type == "DC" }.sumOf { (it.kwhCharged ?: 0.0) }
        // Cost sums over every fetched charge, including those of any other type, with a null cost
        // as 0.
        val totalCost = charges.sumOf { it.cost ?: 0.0 }
        // averageCost is cost per kWh: 8.0 over 10 AC plus 30 DC kWh gives 0.2. With no kWh it is
        // 0.0 rather than a division by zero.
        return ChargeSummary(
            totalKwh = totalAcKwh + totalDcKwh,
            totalAcKwh = totalAcKwh,
            totalSessoes = charges.size,
            totalDcKwh = totalDcKwh,
            totalCost = totalCost,
            averageCost = if (totalAcKwh + totalDcKwh > 0.0) totalCost / (totalAcKwh + totalDcKwh) else 0.0
        )
    }

    suspend fun insertCharge(charge: ChargeEntity) =
        chargeDao.insert(charge)

    /** The newest charges that carry cell voltages or a 12 V reading, newest first. */
    suspend fun getRecentChargesWithBatteryData(): List<ChargeEntity> =
        chargeDao.getRecentWithBatteryData(RECENT_BATTERY_DATA_LIMIT)

    private companion object {
        const val RECENT_BATTERY_DATA_LIMIT = 50
    }
}

package app.repository

import com.fenvevia.norririx.data.local.dao.ChargeDao
import com.fenvevia.norririx.data.local.dao.ChargePointDao
import com.fenvevia.norririx.data.local.entity.ChargeEntity

class ChargeRepository(
    private val chargeDao: ChargeDao,
    private val chargePointDao: ChargePointDao
) {
    suspend fun summarizeCharges(): ChargeSummary {
        val charges = chargeDao.getAllAutoserviceCharges()
        // Only exact "AC" and "DC" count toward kWh, and null kWh adds 0. Other types still count
        // in totalSessoes.
        val totalAcKwh = charges.filter { it.type == "AC" }.sumOf { (it.kwhCharged ?: 0.0) }
        val totalDcKwh = charges.filter { it.type == "DC" }.sumOf { (it.kwhCharged ?: 0.0) }
        return ChargeSummary(
            totalChargadoKwh = totalAcKwh + totalDcKwh,
            totalAcKwh = totalAcKwh,
            totalSessoes = charges.size,
            totalDcKwh = totalDcKwh
        )
    }

    suspend fun insertCharge(charge: ChargeEntity) =
        chargeDao.insert(charge)
}

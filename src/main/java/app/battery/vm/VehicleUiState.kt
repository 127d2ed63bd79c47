package app.battery.vm

import app.repository.VehicleType
import com.fenvevia.norririx.data.local.dao.PeriodSummary
import com.fenvevia.norririx.data.local.entity.ChargeEntity
import com.fenvevia.norririx.data.local.entity.FuelEntity

/**
 * State of the charges-and-fuel screen. One key set per level: [expandedMonths]/[expandedDays] for
 * charges and [expandedFuelMonths]/[expandedFuelDays] for fuel, seeded with the newest month and
 * day and toggled by the header clicks.
 */
data class VehicleUiState(
    val carType: VehicleType = VehicleType.EV,
    val carTypeName: String? = null,
    val avgConsumption: String? = null,
    val efficiency: String? = null,
    val avgDistance: String? = null,
    val avgSpeed: String? = null,
    val period: StatsPeriod = StatsPeriod.MONTH,
    val chargingMode: ChargingMode = ChargingMode.ALL,
    val chargeMonths: List<ChargeMonthSummary> = emptyList(),
    val fuelMonths: List<FuelMonthGroup> = emptyList(),
    val expandedMonths: Set<String> = emptySet(),
    val expandedDays: Set<String> = emptySet(),
    val expandedFuelMonths: Set<String> = emptySet(),
    val expandedFuelDays: Set<String> = emptySet(),
    val periodSummary: PeriodSummary? = null,
    val currency: String = "\u00a5",
    val activeCharge: ChargeEntity? = null,
    val activeFuel: FuelEntity? = null,
    val editingCharge: ChargeEntity? = null,
    val editingFuel: FuelEntity? = null,
    val homeTariff: Double = 0.20,
    val dcTariff: Double = 0.73,
    val fuelPrice: Double? = null,
    val nominalCapacity: Double = 72.9,
    val chargeTotal: Double = 0.0,
    val chargeAvg: Double = 0.0,
    val chargeTotalKwh: Double = 0.0,
    val sohCharge: Double = 0.0,
    val chartSoh: List<Float> = emptyList(),
    val chartCapacity: List<Float> = emptyList(),
    val chartCellDelta: List<Float> = emptyList(),
    val chartBatTempAvg: List<Float> = emptyList(),
    val isLegacySync: Boolean = false,
    val hasCharges: Boolean = false,
    val isObdAvailable: Boolean = false,
    val obdTimeout: Boolean = false,
    val sohFactor: Double = 1.0,
    val obdOdometerKm: Double? = null,
    val obdEnergyKwh: Double? = null,
) {
    /** The same sets and records under the names the list and dialogs use. */
    val pendingDeleteCharge: ChargeEntity? get() = activeCharge
    val pendingDeleteFuel: FuelEntity? get() = activeFuel
    val fuelGroups: List<FuelMonthGroup> get() = fuelMonths
    val expandedChargeMonths: Set<String> get() = expandedMonths
    val expandedChargeDays: Set<String> get() = expandedDays
}

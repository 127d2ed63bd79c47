package app.dashboard

import app.battery.vm.StatsPeriod
import app.repository.VehicleType
import com.fenvevia.norririx.data.local.dao.TripCounterStats
import com.fenvevia.norririx.data.local.entity.IdleDrainEntity
import com.fenvevia.norririx.data.local.entity.TripEntity

/** State of the dashboard: settings, period, trips, live readings, battery state and insight. */
data class InsightsUiState(
    // Settings and selections
    val vehicleType: VehicleType = VehicleType.EV,
    val period: StatsPeriod = StatsPeriod.TODAY,
    val settings: Map<String, String> = emptyMap(),
    val unit: String = "\u00a5",
    val showDetails: Boolean = false,
    val showAdvanced: Boolean = false,
    val showSection1: Boolean = false,
    val showSection2: Boolean = false,
    val section1Estimate: Double? = null,
    val section2Estimate: Double? = null,
    // Trips
    val totalTrips: Int = 0,
    val lastTrip: TripEntity? = null,
    val liveTrip: TripEntity? = null,
    val mostRecentTrip: TripEntity? = null,
    val trips: List<TripEntity> = emptyList(),
    val combinedTripLabel: String = "",
    val trip1: TripCounterStats? = null,
    val trip2: TripCounterStats? = null,
    // Idle drain
    val idleDrainEntry: IdleDrainEntity? = null,
    val idleDrainIsStale: Boolean = false,
    // Live readings from the tracking service
    val vehicleConnected: Boolean = false,
    val isTracking: Boolean = false,
    val batterySOC: Int? = null,
    val speed: Int? = null,
    val mileage: Double? = null,
    val batteryTemp: Int? = null,
    val minCellVoltage: Double? = null,
    val maxCellVoltage: Double? = null,
    val cellDelta: Double? = null,
    val voltage12v: Double? = null,
    val exteriorTemp: Int? = null,
    val tempStatus: String = "ok",
    val voltageStatus: String = "ok",
    val batteryLevelAlert: String = "ok",
    val worstBatteryAlert: String = "ok",
    val tripEnergyKwh: Double? = null,
    val rangeKm: Int? = null,
    val sessionStartedAt: Long? = null,
    val sessionDistanceKm: Double? = null,
    val odometerKm: Double? = null,
    val odometerStatus: app.odometer.BatteryStatus? = null,
    val isCharging: Boolean = false,
    val power: Double? = null,
    val tirePressFL: Int? = null,
    val tirePressFR: Int? = null,
    val tirePressRL: Int? = null,
    val tirePressRR: Int? = null,
    val tireTempFL: Int? = null,
    val tireTempFR: Int? = null,
    val tireTempRL: Int? = null,
    val tireTempRR: Int? = null,
    val tireFrontLeft: Int? = null,
    val tireFrontRight: Int? = null,
    val tireRearLeft: Int? = null,
    val tireRearRight: Int? = null,
    val steeringAngle: Double? = null,
    val waterTemp: Int? = null,
    val enginePowerKw: Int? = null,
    val fuelPercent: Int? = null,
    val fuelDrivingRangeKm: Int? = null,
    val hevMileageKm: Int? = null,
    val engineSpeedRpm: Int? = null,
    val autoserviceReading: Double? = null,
    // Battery state and SoC averages
    val autoserviceAvailable: Boolean = false,
    val sohValue: Double? = null,
    val lifetimeKmFromBattery: Double? = null,
    val lifetimeKwhFromBattery: Double? = null,
    val lastChargeEndSoc: Double? = null,
    val overallAvgSoc: Double? = null,
    // Battery insight
    val cellCount: Int? = null,
    val insightSummary: String? = null,
    val insightDetail: String? = null,
    val insightItems: List<String> = emptyList(),
    val insightNotes: List<String> = emptyList(),
    val savedSnapshotTag: String? = null,
    val insightKey: Int? = null,
) {
    /** The header's connection flags under the names the screen uses. */
    val connected: Boolean get() = vehicleConnected
    val enabled: Boolean get() = isTracking
    val status: Boolean get() = autoserviceAvailable

    /** The vehicle type under the name the chip callback writes. */
    val activeCarType: VehicleType get() = vehicleType

    /** Stores an estimate for section 1 or 2; other sections change nothing. */
    fun withSection(section: Int, estimate: Double): InsightsUiState = when (section) {
        1 -> copy(section1Estimate = estimate)
        2 -> copy(section2Estimate = estimate)
        else -> this
    }
}

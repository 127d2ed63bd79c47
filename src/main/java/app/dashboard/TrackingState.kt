package app.dashboard

import app.odometer.BatteryStatus
import app.odometer.ConsumptionState
import app.trip.summary.DiParsData

/** The tracking service's flows combined for the dashboard. */
data class TrackingState(
    val live: DiParsData?,
    val connected: Boolean,
    val tracking: Boolean,
    val tripEnergyKwh: Double?,
    val sessionDistanceKm: Double?,
    val sessionStartedAt: Long?,
    val odometer: ConsumptionState,
)

/** The odometer consumption figure and its trend under the names the dashboard state uses. */
val ConsumptionState.km: Double? get() = displayValue
val ConsumptionState.status: BatteryStatus get() = trend

/** The car's electric driving range under the name the dashboard state uses. */
val DiParsData.rangeKm: Int? get() = elecDrivingRangeKm

/*
 * Folds values from the dashboard flows into the view model's uiState, with kind choosing how each
 * value is cast and stored. Tracking states are merged over the previous UI values field by field,
 * so a missing reading keeps the last known value. The merge also derives temperature, 12 V and
 * charging status. The TripEntity and TrackingState casts throw if a flow emits a value of another
 * type.
 */
package app.dashboard

import app.workhelper.WorkHelpers
import com.fenvevia.norririx.data.local.entity.TripEntity
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

// kind 0: last trip, 1: combined tracking state, anything else: recent trips
class TripStateUpdater(
    private val owner: app.dashboard.InsightsViewModel,
    private val kind: Int,
) : FlowCollector<Any?> {
    /**
     * Every branch goes through MutableStateFlow.update, which reruns its lambda if uiState
     * changed concurrently, so the lambdas must compute only from current and value.
     */
    override suspend fun emit(value: Any?) = when (kind) {
                        0 -> {
                            owner.uiState.update { it.copy(mostRecentTrip = value as TripEntity?) }
                        }
                        1 -> {
                            // Every field written in this branch comes from this state or from the
                            // previous uiState.
                            val state = value as TrackingState
                            val live = state.live
                            owner.uiState.update { current ->
                                val batterySOC = live?.soc ?: current.batterySOC
                                val speed = live?.speed ?: current.speed
                                val mileage = live?.mileage ?: current.mileage
                                val batteryTemp = live?.avgBatTemp ?: current.batteryTemp
                                val minCellVoltage = live?.minCellVoltage ?: current.minCellVoltage
                                val maxCellVoltage = live?.maxCellVoltage ?: current.maxCellVoltage
                                // Unlike the merged voltages above, the delta uses only the raw
                                // live pair. It changes only when both cell voltages arrive in the
                                // same reading, for example 3.412 and 3.356 giving 0.056.
                                val maxCell = live?.maxCellVoltage
                                val minCell = live?.minCellVoltage
                                val cellDelta = if (maxCell != null && minCell != null) {
                                    maxCell - minCell
                                } else {
                                    current.cellDelta
                                }
                                // voltage12 also drives voltageStatus below: 11.7 V is critical,
                                // 12.1 V warning, and 12.6 V or no reading is ok.
                                val voltage12 = live?.voltage12v ?: current.voltage12v
                                val extTemp = live?.exteriorTemp ?: current.exteriorTemp
                                // hasCells checks the merged voltages, so values kept from earlier
                                // readings still count. The worst-alert helpers below also get the
                                // merged 12 V, cell and SOC values, plus the previous
                                // batteryLevelAlert.
                                val hasCells = maxCellVoltage != null && minCellVoltage != null
                                // The cell delta only counts while the SOC is within 20..80 %
                                val roundedDelta = if (hasCells && batterySOC != null && batterySOC in 20..80) {
                                    // Rounds the spread to three decimals, so 0.0874 V becomes
                                    // 0.087; outside SOC 20..80 the delta is null and only
                                    // temperature decides.
                                    Math.round((maxCellVoltage!! - minCellVoltage!!) * 1000.0) / 1000.0
                                } else {
                                    null
                                }
                                // Branches are checked top to bottom, and && binds tighter than
                                // ||, so critical wins. A delta of 0.06 with 47 °C gives warning;
                                // a delta of 0.10 or 52 °C gives critical. With no cell pair and
                                // no temperature the previous status stays.
                                val tempStatus = when {
                                    !hasCells && batteryTemp == null -> current.tempStatus
                                    roundedDelta != null && roundedDelta >= 0.09 ||
                                        batteryTemp != null && (batteryTemp < 5 || batteryTemp > 50) -> "critical"
                                    roundedDelta != null && roundedDelta >= 0.05 ||
                                        batteryTemp != null && (batteryTemp < 5 || batteryTemp > 45) -> "warning"
                                    else -> "ok"
                                }
                                // Voltage health categories
                                val voltageStatus =
                                    if (voltage12 == null) "ok" else if (voltage12 < 11.8) "critical" else if (voltage12 < 12.4) "warning" else "ok"
                                // Worst battery level alert (consolidated: 12V + cell delta)
                                val worstBatteryAlert = WorkHelpers.worstStatus(
                                    current.batteryLevelAlert,
                                    WorkHelpers.batteryVoltageStatus(voltage12),
                                    WorkHelpers.cellSpreadStatus(maxCellVoltage, minCellVoltage, batterySOC),
                                )
                                // Trip energy keeps its previous value when the state has none,
                                // while the odometer is taken as is, so its km and status always
                                // follow the monitor.
                                val tripEnergyKwh = state.tripEnergyKwh ?: current.tripEnergyKwh
                                val rangeKm = live?.rangeKm ?: current.rangeKm
                                val odometer = state.odometer
                                // Charging needs live data with gun state 2 and power below -0.3.
                                // A missing power counts as 0.0 and so means not charging; power
                                // -7.2 with gun state 2 means charging.
                                val isCharging =
                                    live != null && live.chargeGunState == 2 && (live.power ?: 0.0) < -0.3
                                // power has no fallback and becomes null whenever live data is
                                // absent. Connection, tracking and the session fields always take
                                // the state's values.
                                current.copy(
                                    batterySOC = batterySOC,
                                    mileage = mileage,
                                    speed = speed,
                                    vehicleConnected = state.connected,
                                    batteryTemp = batteryTemp,
                                    minCellVoltage = minCellVoltage,
                                    maxCellVoltage = maxCellVoltage,
                                    cellDelta = cellDelta,
                                    voltage12v = voltage12,
                                    exteriorTemp = extTemp,
                                    tempStatus = tempStatus,
                                    voltageStatus = voltageStatus,
                                    worstBatteryAlert = worstBatteryAlert,
                                    tripEnergyKwh = tripEnergyKwh,
                                    isTracking = state.tracking,
                                    rangeKm = rangeKm,
                                    sessionStartedAt = state.sessionStartedAt,
                                    sessionDistanceKm = state.sessionDistanceKm,
                                    odometerKm = odometer.km,
                                    odometerStatus = odometer.status,
                                    isCharging = isCharging,
                                    tirePressFL = live?.tirePressFL ?: current.tirePressFL,
                                    tirePressFR = live?.tirePressFR ?: current.tirePressFR,
                                    tirePressRL = live?.tirePressRL ?: current.tirePressRL,
                                    tirePressRR = live?.tirePressRR ?: current.tirePressRR,
                                    tireTempFL = live?.tireTempFL ?: current.tireTempFL,
                                    tireTempFR = live?.tireTempFR ?: current.tireTempFR,
                                    tireTempRL = live?.tireTempRL ?: current.tireTempRL,
                                    tireTempRR = live?.tireTempRR ?: current.tireTempRR,
                                    steeringAngle = live?.steeringAngle ?: current.steeringAngle,
                                    waterTemp = live?.waterTemp ?: current.waterTemp,
                                    power = live?.power,
                                    enginePowerKw = live?.enginePowerKw ?: current.enginePowerKw,
                                    fuelPercent = live?.fuelPercent ?: current.fuelPercent,
                                    fuelDrivingRangeKm = live?.fuelDrivingRangeKm ?: current.fuelDrivingRangeKm,
                                    hevMileageKm = live?.hevMileageKm ?: current.hevMileageKm,
                                    engineSpeedRpm = live?.engineRpm ?: current.engineSpeedRpm,
                                )
                            }
                        }
                        else -> {
                            // The List cast checks only the outer type at runtime; element types
                            // are not verified here.
                            owner.uiState.update { current -> current.copy(trips = value as List<TripEntity>) }
                        }
                    }
}

package app.trip.live

import app.energy.TireTemps
import app.trip.summary.DiParsData
import app.vehicle.probe.OfficialStats

/**
 * Builds the per-tick car snapshot from the official statistics, the helper's live signal reads
 * (keyed by their LiveFid names: soc_percent, charge_gun_state, bms_state, total_elec_kwh,
 * voltage_12v, turn_signal, speed_kmh, gear) and the energydata tyre temperatures.
 */
class DiParsReader(
    private val official: suspend () -> OfficialStats?,
    private val live: suspend () -> Map<String, Number?>,
    private val tires: suspend () -> TireTemps?,
) {
    /** One snapshot, or null when no source answered. */
    suspend fun read(): DiParsData? {
        val stats = runCatching { official() }.getOrNull()
        val signals = runCatching { live() }.getOrDefault(emptyMap())
        val temps = runCatching { tires() }.getOrNull()
        if (stats?.hasData != true && signals.values.all { it == null }) return null
        return build(stats ?: OfficialStats(), signals, temps)
    }

    companion object {
        /** Live signal values win over the official statistics; either may be missing. */
        @JvmStatic
        fun build(stats: OfficialStats, live: Map<String, Number?>, tires: TireTemps?): DiParsData {
            val speed = live["speed_kmh"]?.toDouble()
            val gear = live["gear"]?.toInt()
            return DiParsData(
                soc = live["soc_percent"]?.toDouble()?.let { Math.round(it).toInt() } ?: stats.socPercent,
                speed = speed?.let { Math.round(it).toInt() },
                mileage = stats.totalMileageKm?.toDouble(),
                power = null,
                chargeGunState = live["charge_gun_state"]?.toInt() ?: stats.chargingGunState,
                maxBatTemp = null,
                avgBatTemp = null,
                minBatTemp = null,
                chargingStatus = null,
                batteryCapacityKwh = stats.batteryCapacityKwh,
                totalElecConsumption = live["total_elec_kwh"]?.toDouble() ?: stats.totalElecConKwh,
                voltage12v = live["voltage_12v"]?.toDouble(),
                maxCellVoltage = null,
                minCellVoltage = null,
                exteriorTemp = null,
                gear = gear,
                powerState = null,
                insideTemp = null,
                acStatus = null,
                acTemp = null,
                fanLevel = null,
                acCirc = null,
                doorFL = null,
                doorFR = null,
                doorRL = null,
                doorRR = null,
                windowFL = null,
                windowFR = null,
                windowRL = null,
                windowRR = null,
                sunroof = null,
                trunk = null,
                hood = null,
                seatbeltFL = null,
                lockFL = null,
                tirePressFL = stats.tirePressFL,
                tirePressFR = stats.tirePressFR,
                tirePressRL = stats.tirePressRL,
                tirePressRR = stats.tirePressRR,
                driveMode = null,
                workMode = null,
                autoPark = null,
                rain = null,
                lightLow = null,
                drl = null,
                acDefrostFront = null,
                acWindMode = null,
                acCtrlMode = null,
                seatHeatDriver = null,
                seatVentDriver = null,
                seatHeatPassenger = null,
                seatVentPassenger = null,
                lightSide = null,
                lightHigh = null,
                seatbeltFR = null,
                occupancyFL = null,
                occupancyFR = null,
                occupancyRL = null,
                occupancyRM = null,
                occupancyRR = null,
                lightLevel = null,
                keyBatteryStatus = null,
                wiperRelay = null,
                autoWipers = null,
                bmsState = live["bms_state"]?.toInt(),
                turnSignal = live["turn_signal"]?.toInt(),
                elecDrivingRangeKm = stats.elecDrivingRangeKm,
                evMileageKm = stats.evMileageKm,
                energyMode = stats.energyMode,
                fuelPercent = stats.fuelPercent,
                fuelDrivingRangeKm = stats.fuelDrivingRangeKm,
                hevMileageKm = stats.hevMileageKm,
                enginePowerKw = stats.enginePowerKw,
                engineRpm = stats.engineRpm,
                tireTempFL = tires?.fl,
                tireTempFR = tires?.fr,
                tireTempRL = tires?.rl,
                tireTempRR = tires?.rr,
                steeringAngle = null,
                waterTemp = null,
            )
        }
    }
}

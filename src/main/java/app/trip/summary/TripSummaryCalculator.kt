/*
 * Builds an InsightStats summary of driving, idle drain, battery and charging figures over a
 * rolling window of windowDays days, compared with the window just before it. calculate takes one
 * snapshot of all trips and splits it by start time into the current and previous windows. It then
 * reads idle drain, charge sessions and the tariff through the InsightsManager, battery readings
 * from TrackingService.r0, and 12V history from stored preferences. Missing numeric fields count
 * as zero in sums, while figures without enough data come back as null.
 */
package app.trip.summary

import com.fenvevia.norririx.service.TrackingService
import java.util.Calendar
import org.json.JSONArray

/**
 * windowDays sets the length of each comparison window, and dataAccess supplies every DAO,
 * settings and preference read.
 */
class TripSummaryCalculator(private val windowDays: Int, private val dataAccess: InsightsManager) {

    /**
     * Returns null when the current window holds fewer than five trips, before any idle, charge or
     * preference data is read.
     */
    suspend fun calculate(): InsightStats? {
        val now = System.currentTimeMillis()
        // Both bounds step back in calendar days, so with windowDays = 7 the current window starts
        // seven days back and the previous one spans 14 to 7 days back.
        val lastWeekStart = Calendar.getInstance().apply { timeInMillis = now; add(Calendar.DAY_OF_YEAR, -windowDays) }.timeInMillis
        val prevWeekStart = Calendar.getInstance().apply { timeInMillis = now; add(Calendar.DAY_OF_YEAR, -windowDays * 2) }.timeInMillis

        val allTripsSnapshot = dataAccess.tripDao.getAllSnapshot()
        val trips = allTripsSnapshot.filter { it.startTs >= lastWeekStart }
        // The previous window is half-open, so a trip starting exactly at lastWeekStart falls only
        // in the current window.
        val prevTrips = allTripsSnapshot.filter { it.startTs in prevWeekStart until lastWeekStart }

        if (trips.size < 5) return null

        // ── Basics ──
        val avgConsumption = trips.sumOf { it.distanceKm ?: 0.0 }.let {
            // Consumption is total energy over total distance, scaled to 100 km, so 12 kWh over 80
            // km gives 15. Zero distance yields 0.0 instead of a division by zero.
            if (it > 0) trips.sumOf { t -> t.kwhConsumed ?: 0.0 } / it * 100 else 0.0
        }
        val avgSpeed = trips.mapNotNull { t -> t.avgSpeedKmh }.let { if (it.isNotEmpty()) it.average() else 0.0 }
        val shortTrips = trips.count { (it.distanceKm ?: 0.0) < 5.0 }

        val prevConsumption = prevTrips.sumOf { it.distanceKm ?: 0.0 }.let {
            if (it > 0) prevTrips.sumOf { t -> t.kwhConsumed ?: 0.0 } / it * 100 else 0.0
        }
        // The trend is the percent change against the previous window, so 18 against 15 gives 20.
        // It is null when the previous window has no usable consumption.
        val consumptionTrend = if (prevConsumption > 0) ((avgConsumption - prevConsumption) / prevConsumption) * 100 else null

        // Only trips with positive consumption and more than 1 km qualify, which also keeps the
        // non-null assertion valid. The best trip is the one with the lowest kWh per 100 km.
        val bestTrip = trips.filter { (it.kwhPer100km ?: 0.0) > 0.0 && (it.distanceKm ?: 0.0) > 1.0 }.minByOrNull { it.kwhPer100km!! }
        val worstTrip = trips.filter { (it.kwhPer100km ?: 0.0) > 0.0 && (it.distanceKm ?: 0.0) > 1.0 }.maxByOrNull { it.kwhPer100km!! }

        val totalCostWk = trips.sumOf { it.cost ?: 0.0 }

        // ── Idle Drain ──
        val tariff = dataAccess.settingsRepository.getTariff()
        val idleKwh = dataAccess.idleDrainDao.getKwhSince(lastWeekStart)
        val idleHours = dataAccess.idleDrainDao.getHoursSince(lastWeekStart)

        // ── Cell Delta ──
        val state = TrackingService.r0.value
        // The cell spread is taken only when both cell voltages exist and soc lies within 20 to 80
        // inclusive. The difference is scaled by 1000 and rounded, so 4.105 minus 4.090 gives
        // 15.0.
        val cellDelta = if (state?.maxCellVoltage != null && state.minCellVoltage != null && state.soc in 20..80) {
            (Math.round((state.maxCellVoltage!! - state.minCellVoltage!!) * 1000.0)).toDouble()
        } else null

        // ── 12V Voltage ──
        val voltageV = state?.voltage12v
        var minVoltage12v: Double? = null
        var voltageTrend12v: Double? = null
        
        val prefs = dataAccess.prefs()
        // v12_history is read as a JSON array of objects with a volts field, and any parse failure
        // leaves both 12V figures null.
        val v12hist = prefs.getString("v12_history", null)
        if (v12hist != null) {
            try {
                val arr = JSONArray(v12hist)
                val voltages = mutableListOf<Double>()
                for (i in 0 until arr.length()) {
                    voltages.add(arr.getJSONObject(i).getDouble("volts"))
                }
                if (voltages.size >= 2) {
                    minVoltage12v = voltages.min()
                    try {
                        // The trend compares the mean of the first half with the mean of the last
                        // half. With five readings, half is 2, so the middle reading falls in
                        // neither half.
                        val half = voltages.size / 2
                        val firstAvg = voltages.take(half).average()
                        val secondAvg = voltages.takeLast(half).average()
                        voltageTrend12v = secondAvg - firstAvg
                    } catch (_: Exception) {}
                }
            } catch (_: Exception) {}
        }

        // ── Exterior Temp ──
        val avgExteriorTemp = trips.mapNotNull { t -> t.exteriorTemp }.average().takeIf { !it.isNaN() }?.toInt()

        // ── Charging ──
        val completedSessions = dataAccess.chargeDao.getCompletedSince(lastWeekStart)
        // Type matching ignores case, and sessions of any other type are left out of both groups.
        val acSessions = completedSessions.filter { it.type.equals("AC", ignoreCase = true) }
        val dcSessions = completedSessions.filter { it.type.equals("DC", ignoreCase = true) }
        val weekKwhAc = acSessions.sumOf { it.kwhCharged ?: 0.0 }
        val weekKwhDc = dcSessions.sumOf { it.kwhCharged ?: 0.0 }
        val acCostTotal = acSessions.sumOf { it.cost ?: 0.0 }
        val dcCostTotal = dcSessions.sumOf { it.cost ?: 0.0 }
        // Cost per kWh is given only when more than 0.1 kWh was charged and some cost was
        // recorded, so 6.00 over 30 kWh gives 0.20.
        val charging = ChargingWeek(
            acKwh = weekKwhAc,
            dcKwh = weekKwhDc,
            acSessions = acSessions.size,
            dcSessions = dcSessions.size,
            acCostPerKwh = if (weekKwhAc > 0.1 && acCostTotal > 0.0) (acCostTotal / weekKwhAc) else null,
            dcCostPerKwh = if (weekKwhDc > 0.1 && dcCostTotal > 0.0) (dcCostTotal / weekKwhDc) else null,
            totalCost = acCostTotal + dcCostTotal,
        )

        // ── Overnight Drain Pattern (10pm–6am = "night hours") ──
        val idleEntries = dataAccess.idleDrainDao.getSince(lastWeekStart)
        var nightKwh = 0.0
        val cal = Calendar.getInstance()
        idleEntries.forEach { entry ->
            val kw = entry.kwhConsumed ?: 0.0
            cal.timeInMillis = entry.startTs
            val hour = cal.get(Calendar.HOUR_OF_DAY)
            // An entry counts as overnight by its start hour alone, from 22:00 through 05:59 local
            // time. Its whole kWh is added even if it runs past 6am.
            if (hour >= 22 || hour < 6) nightKwh += kw
        }
        // The share divides by the idle total from getKwhSince, and it is null when that total is
        // 0.1 kWh or less.
        val nightPct = if (idleKwh > 0.1) (nightKwh / idleKwh * 100.0) else null

        // ── Build result ──
        return InsightStats(
            tripCount = trips.size,
            totalDistKm = trips.sumOf { it.distanceKm ?: 0.0 },
            totalKwh = trips.sumOf { it.kwhConsumed ?: 0.0 },
            avgConsumption = avgConsumption,
            avgSpeed = avgSpeed,
            shortTrips = shortTrips,
            prevTripCount = prevTrips.size,
            prevDistKm = prevTrips.sumOf { it.distanceKm ?: 0.0 },
            prevAvgCons = prevConsumption,
            consTrend = consumptionTrend,
            bestTripKwh100 = bestTrip?.kwhPer100km,
            bestTripDistKm = bestTrip?.distanceKm,
            worstTripKwh100 = worstTrip?.kwhPer100km,
            worstTripDistKm = worstTrip?.distanceKm,
            totalCostWk = totalCostWk,
            idleKwhWk = idleKwh,
            idleHoursWk = idleHours,
            voltage12v = voltageV,
            voltageTrend12v = voltageTrend12v,
            minVoltage12v = minVoltage12v,
            cellDelta = cellDelta,
            avgExteriorTemp = avgExteriorTemp,
            chargeKwhAc = charging.acKwh,
            chargeKwhDc = charging.dcKwh,
            chargeCntAc = charging.acSessions,
            chargeCntDc = charging.dcSessions,
            confAcCpk = charging.acCostPerKwh,
            confDcCpk = charging.dcCostPerKwh,
            chargeCostTotal = charging.totalCost,
            tariff = tariff,
            overnightDrainKwh = nightKwh,
            overnightDrainPct = nightPct,
        )
    }
}

/*
 * Collects recent and previous trip figures, energy drain, 12 V and cell readings, charging totals
 * and night drain into one value. The secondary constructor passes its arguments to the primary
 * one by position, except tariff, which it drops. Because most parameters share the Double type,
 * swapping two of them still compiles and silently stores values in the wrong fields. The
 * read-only aliases below return a primary field on each read and hold no state of their own, so
 * equals, hashCode and toString cover only the 31 primary fields. toString also prints a fixed
 * currency code, and hashCode folds the same currency in.
 */
package app.trip.summary

import text.TextJoiner
import hashing.HashCombiner

class InsightStats(
    val recentTripCount: Int,
    val recentKm: Double,
    val recentKwh: Double,
    val recentAvgCons: Double,
    val recentAvgSpeed: Double,
    val shortTripCount: Int,
    val prevTripCount: Int,
    val prevKm: Double,
    val prevAvgCons: Double,
    val consumptionChangePct: Double?,
    val bestTripCons: Double?,
    val bestTripKm: Double?,
    val worstTripCons: Double?,
    val worstTripKm: Double?,
    val recentCost: Double,
    val drainKwh: Double,
    val drainHours: Double,
    val voltage12v: Double?,
    val v12TrendDelta: Double?,
    val v12Min: Double?,
    val cellDeltaMv: Double?,
    val avgExteriorTemp: Int?,
    val acKwhWeek: Double,
    val dcKwhWeek: Double,
    val acSessionCount: Int,
    val dcSessionCount: Int,
    val acCostPerKwh: Double?,
    val dcCostPerKwh: Double?,
    val chargeCostWeek: Double,
    val nightDrainKwh: Double,
    val nightDrainSharePct: Double?
) {
    /** The names TripSummaryCalculator builds with; [tariff] is not kept. */
    constructor(
        tripCount: Int, totalDistKm: Double, totalKwh: Double, avgConsumption: Double, avgSpeed: Double,
        shortTrips: Int, prevTripCount: Int, prevDistKm: Double, prevAvgCons: Double, consTrend: Double?,
        bestTripKwh100: Double?, bestTripDistKm: Double?, worstTripKwh100: Double?, worstTripDistKm: Double?,
        totalCostWk: Double, idleKwhWk: Double, idleHoursWk: Double, voltage12v: Double?, voltageTrend12v: Double?,
        minVoltage12v: Double?, cellDelta: Double?, avgExteriorTemp: Int?, chargeKwhAc: Double, chargeKwhDc: Double,
        chargeCntAc: Int, chargeCntDc: Int, confAcCpk: Double?, confDcCpk: Double?, chargeCostTotal: Double,
        tariff: Any?, overnightDrainKwh: Double, overnightDrainPct: Double?,
    ) : this(
        tripCount, totalDistKm, totalKwh, avgConsumption, avgSpeed, shortTrips, prevTripCount, prevDistKm,
        prevAvgCons, consTrend, bestTripKwh100, bestTripDistKm, worstTripKwh100, worstTripDistKm, totalCostWk,
        idleKwhWk, idleHoursWk, voltage12v, voltageTrend12v, minVoltage12v, cellDelta, avgExteriorTemp,
        chargeKwhAc, chargeKwhDc, chargeCntAc, chargeCntDc, confAcCpk, confDcCpk, chargeCostTotal,
        overnightDrainKwh, overnightDrainPct,
    )

    // The names WorkHelpers.buildInsights reads.
    val tripCount: Int get() = recentTripCount
    /**
     * Every alias from here down reads one primary field; shortTripCount, bestTripKm, worstTripKm,
     * v12Min and cellDeltaMv have no alias.
     */
    val distanceKm: Double get() = recentKm
    val totalEnergy: Double get() = recentKwh
    val avgConsumption: Double get() = recentAvgCons
    /**
     * Gives null unless the previous average is above zero. For example, 0.0 or NaN gives null and
     * 18.5 gives 18.5, so callers never see a zero baseline.
     */
    val typicalConsumption: Double? get() = prevAvgCons.takeIf { it > 0.0 }
    val avgSpeed: Double get() = recentAvgSpeed
    val previousTripCount: Int get() = prevTripCount
    val previousDistanceKm: Double get() = prevKm
    val consumptionChangePercent: Double? get() = consumptionChangePct
    /**
     * Turns a missing change into 0.0, so a caller cannot tell "no earlier data" from "no change";
     * consumptionChangePercent keeps the null.
     */
    val consumptionIncrease: Double get() = consumptionChangePct ?: 0.0
    val bestConsumption: Double? get() = bestTripCons
    val worstConsumption: Double? get() = worstTripCons
    val totalCost: Double get() = recentCost
    val idleEnergy: Double get() = drainKwh
    val idleHours: Double get() = drainHours
    /**
     * This alias and auxVoltageCurrent both return voltage12v, so they always agree.
     */
    val auxBatteryVoltage: Double? get() = voltage12v
    val auxVoltageCurrent: Double? get() = voltage12v
    /**
     * This is the trend delta, not the minimum; v12Min has no alias.
     */
    val auxVoltageTrend: Double? get() = v12TrendDelta
    val avgTemperature: Int? get() = avgExteriorTemp
    val acEnergy: Double get() = acKwhWeek
    val dcEnergy: Double get() = dcKwhWeek
    val acSessions: Int get() = acSessionCount
    val dcSessions: Int get() = dcSessionCount
    val acPrice: Double? get() = acCostPerKwh
    val dcPrice: Double? get() = dcCostPerKwh
    val chargeCost: Double get() = chargeCostWeek
    val nightIdleEnergy: Double get() = nightDrainKwh
    val nightIdlePercent: Double? get() = nightDrainSharePct

    /**
     * Compares the 31 primary fields in declaration order. Non-null doubles use compareTo, so NaN
     * matches NaN and 0.0 differs from -0.0; nullable fields use plain equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InsightStats) return false
        if (recentTripCount != other.recentTripCount) return false
        if (recentKm.compareTo(other.recentKm) != 0) return false
        if (recentKwh.compareTo(other.recentKwh) != 0) return false
        if (recentAvgCons.compareTo(other.recentAvgCons) != 0) return false
        if (recentAvgSpeed.compareTo(other.recentAvgSpeed) != 0) return false
        if (shortTripCount != other.shortTripCount) return false
        if (prevTripCount != other.prevTripCount) return false
        if (prevKm.compareTo(other.prevKm) != 0) return false
        if (prevAvgCons.compareTo(other.prevAvgCons) != 0) return false
        // From here on, a null field equals only another null.
        if (consumptionChangePct != other.consumptionChangePct) return false
        if (bestTripCons != other.bestTripCons) return false
        if (bestTripKm != other.bestTripKm) return false
        if (worstTripCons != other.worstTripCons) return false
        if (worstTripKm != other.worstTripKm) return false
        if (recentCost.compareTo(other.recentCost) != 0) return false
        if (drainKwh.compareTo(other.drainKwh) != 0) return false
        if (drainHours.compareTo(other.drainHours) != 0) return false
        if (voltage12v != other.voltage12v) return false
        if (v12TrendDelta != other.v12TrendDelta) return false
        if (v12Min != other.v12Min) return false
        if (cellDeltaMv != other.cellDeltaMv) return false
        if (avgExteriorTemp != other.avgExteriorTemp) return false
        if (acKwhWeek.compareTo(other.acKwhWeek) != 0) return false
        if (dcKwhWeek.compareTo(other.dcKwhWeek) != 0) return false
        if (acSessionCount != other.acSessionCount) return false
        if (dcSessionCount != other.dcSessionCount) return false
        if (acCostPerKwh != other.acCostPerKwh) return false
        if (dcCostPerKwh != other.dcCostPerKwh) return false
        if (chargeCostWeek.compareTo(other.chargeCostWeek) != 0) return false
        if (nightDrainKwh.compareTo(other.nightDrainKwh) != 0) return false
        if (nightDrainSharePct != other.nightDrainSharePct) return false
        return true
    }

    /**
     * Folds the fields in the same order as equals, with 31 as the multiplier each time. Nullable
     * fields add 0 when null before being multiplied.
     */
    override fun hashCode(): Int {
        var result = recentTripCount.hashCode() * 31
        val withRecentKm = TextJoiner.combineDouble(recentKm, result, 31)
        val withRecentKwh = TextJoiner.combineDouble(recentKwh, withRecentKm, 31)
        val withRecentAvgCons = TextJoiner.combineDouble(recentAvgCons, withRecentKwh, 31)
        result = TextJoiner.combineDouble(recentAvgSpeed, withRecentAvgCons, 31)
        result = HashCombiner.combine(shortTripCount, result, 31)
        result = HashCombiner.combine(prevTripCount, result, 31)
        result = TextJoiner.combineDouble(prevKm, result, 31)
        val withPrevAvgCons = TextJoiner.combineDouble(prevAvgCons, result, 31)
        // The null-or-hash-then-times-31 pattern repeats for every nullable field below.
        result = (withPrevAvgCons + (consumptionChangePct?.hashCode() ?: 0)) * 31
        val withBestTripCons = (result + (bestTripCons?.hashCode() ?: 0)) * 31
        result = (withBestTripCons + (bestTripKm?.hashCode() ?: 0)) * 31
        result = (result + (worstTripCons?.hashCode() ?: 0)) * 31
        val withWorstTripKm = (result + (worstTripKm?.hashCode() ?: 0)) * 31
        // recentCost is added without a multiply here because the currency step on the next line
        // supplies it.
        result = withWorstTripKm + recentCost.hashCode()
        // This constant takes the slot between recentCost and drainKwh, matching where toString
        // prints the currency. Removing or moving it changes every hash without changing equality.
        val withCurrency = result * 31 + 66894  // "CNY" hashCode
        result = withCurrency * 31
        val withDrainKwh = TextJoiner.combineDouble(drainKwh, result, 31)
        val withDrainHours = TextJoiner.combineDouble(drainHours, withDrainKwh, 31)
        result = (withDrainHours + (voltage12v?.hashCode() ?: 0)) * 31
        val withV12TrendDelta = (result + (v12TrendDelta?.hashCode() ?: 0)) * 31
        result = (withV12TrendDelta + (v12Min?.hashCode() ?: 0)) * 31
        val withCellDeltaMv = (result + (cellDeltaMv?.hashCode() ?: 0)) * 31
        result = (withCellDeltaMv + (avgExteriorTemp?.hashCode() ?: 0)) * 31
        // The AC/DC energy, session count, price and cost fields follow the same order as their
        // declarations.
        val withAcKwhWeek = TextJoiner.combineDouble(acKwhWeek, result, 31)
        val withDcKwhWeek = TextJoiner.combineDouble(dcKwhWeek, withAcKwhWeek, 31)
        val withAcSessionCount = HashCombiner.combine(acSessionCount, withDcKwhWeek, 31)
        result = HashCombiner.combine(dcSessionCount, withAcSessionCount, 31)
        val withAcCostPerKwh = (result + (acCostPerKwh?.hashCode() ?: 0)) * 31
        result = (withAcCostPerKwh + (dcCostPerKwh?.hashCode() ?: 0)) * 31
        val withChargeCostWeek = TextJoiner.combineDouble(chargeCostWeek, result, 31)
        val withNightDrainKwh = TextJoiner.combineDouble(nightDrainKwh, withChargeCostWeek, 31)
        // The last field is added without a trailing multiply, which matches how the other value
        // classes here end their hashes.
        return withNightDrainKwh + (nightDrainSharePct?.hashCode() ?: 0)
    }

    /**
     * currencyCode is printed as fixed text and is not a property, so it never appears in equals.
     */
    override fun toString(): String {
        return "InsightStats(recentTripCount=$recentTripCount, recentKm=$recentKm, recentKwh=$recentKwh," +
                " recentAvgCons=$recentAvgCons, recentAvgSpeed=$recentAvgSpeed, shortTripCount=$shortTripCount," +
                " prevTripCount=$prevTripCount, prevKm=$prevKm, prevAvgCons=$prevAvgCons, consumptionChangePct=$consumptionChangePct," +
                " bestTripCons=$bestTripCons, bestTripKm=$bestTripKm, worstTripCons=$worstTripCons, worstTripKm=$worstTripKm," +
                " recentCost=$recentCost, currencyCode=CNY, drainKwh=$drainKwh, drainHours=$drainHours," +
                " voltage12v=$voltage12v, v12TrendDelta=$v12TrendDelta, v12Min=$v12Min, cellDeltaMv=$cellDeltaMv," +
                " avgExteriorTemp=$avgExteriorTemp, acKwhWeek=$acKwhWeek, dcKwhWeek=$dcKwhWeek, acSessionCount=$acSessionCount," +
                " dcSessionCount=$dcSessionCount, acCostPerKwh=$acCostPerKwh, dcCostPerKwh=$dcCostPerKwh, chargeCostWeek=$chargeCostWeek," +
                " nightDrainKwh=$nightDrainKwh, nightDrainSharePct=$nightDrainSharePct" +
                ")"
    }
}

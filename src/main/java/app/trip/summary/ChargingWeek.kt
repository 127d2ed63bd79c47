/*
 * Holds one week of charging totals split into AC and DC energy, session counts, per-kWh prices
 * and a total cost, with value-based equality, hashing and text. Nothing here derives one field
 * from another: totalCost is kept as given rather than computed from the per-kWh prices.
 */
package app.trip.summary

import text.TextJoiner
import hashing.HashCombiner

class ChargingWeek(
    val acKwh: Double,
    val dcKwh: Double,
    val acSessions: Int,
    val dcSessions: Int,
    val acCostPerKwh: Double?,
    val dcCostPerKwh: Double?,
    val totalCost: Double
) {
    /**
     * Non-null doubles go through compareTo, so NaN equals NaN and 0.0 differs from -0.0; the
     * nullable prices use plain equality instead.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChargingWeek) return false
        val otherAcKwh = other.acKwh
        if (acKwh.compareTo(otherAcKwh) != 0) return false
        if (dcKwh.compareTo(other.dcKwh) != 0) return false
        if (acSessions != other.acSessions) return false
        if (dcSessions != other.dcSessions) return false
        if (acCostPerKwh != other.acCostPerKwh) return false
        if (dcCostPerKwh != other.dcCostPerKwh) return false
        if (totalCost.compareTo(other.totalCost) != 0) return false
        return true
    }

    /**
     * Folds the seven fields in declaration order, with 31 as the multiplier each time; a null
     * price adds 0 before its multiply.
     */
    override fun hashCode(): Int {
        var result = acKwh.hashCode() * 31
        val withDcKwh = TextJoiner.combineDouble(dcKwh, result, 31)
        result = HashCombiner.combine(acSessions, withDcKwh, 31)
        result = HashCombiner.combine(dcSessions, result, 31)
        val withAcCostPerKwh = (result + (acCostPerKwh?.hashCode() ?: 0)) * 31
        result = (withAcCostPerKwh + (dcCostPerKwh?.hashCode() ?: 0)) * 31
        return result + totalCost.hashCode()
    }

    override fun toString(): String {
        return "ChargingWeek(acKwh=$acKwh, dcKwh=$dcKwh, acSessions=$acSessions, dcSessions=$dcSessions," +
                " acCostPerKwh=$acCostPerKwh, dcCostPerKwh=$dcCostPerKwh, totalCost=$totalCost)"
    }
}

package app.consumption

/**
 * Fuses the session's own consumption with a seed (kWh/100 km). The measured value
 * dEnergy/dDist*100 gains weight with distance and replaces the seed from 10 km on.
 */
object ConsumptionEstimator {
    private const val MIN_KM = 0.5
    private const val FULL_WEIGHT_KM = 10.0

    @JvmStatic
    fun estimate(dDist: Double?, dEnergy: Double?, seed: Double?, tripEnergy: Double, hasSession: Boolean): Double? {
        // Without a session the trip energy is not this drive's; only the seed can be offered.
        val energy = if (hasSession) (dEnergy ?: tripEnergy.takeIf { it > 0.0 }) else dEnergy
        val measured = if (dDist != null && energy != null && dDist >= MIN_KM) energy / dDist * 100.0 else null
        if (measured == null || measured.isNaN() || measured.isInfinite()) return seed
        if (seed == null) return measured
        val w = (dDist!! / FULL_WEIGHT_KM).coerceIn(0.0, 1.0)
        return w * measured + (1.0 - w) * seed
    }
}

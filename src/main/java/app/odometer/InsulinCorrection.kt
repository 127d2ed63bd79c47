package app.odometer

/** Energy (kWh) already used since the SoC last changed, taken off the SoC-based energy. */
class InsulinCorrection(private val interpolator: SocInterpolator) {
    fun compute(totalElec: Double?, soc: Int): Double = interpolator.estimate(totalElec, soc)
}

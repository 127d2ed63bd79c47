package app.odometer

/** Total-elec reading taken when the SoC last changed. */
data class SocAnchor(val elec: Double, val soc: Int)

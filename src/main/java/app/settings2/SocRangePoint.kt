package app.settings2

/** One row of the manual range table: the range in km expected at a state of charge in %. */
data class SocRangePoint(val soc: Int, val rangeKm: Int)

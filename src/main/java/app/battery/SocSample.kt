package app.battery

/** One state-of-charge reading: [soc] percent at [ts] (epoch ms). */
data class SocSample(val soc: Int, val ts: Long)

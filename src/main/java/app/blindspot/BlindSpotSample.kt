package app.blindspot

/**
 * One sample of the car state: [blink] is the turn-lamp state, [speedKmh]
 * the speed in km/h and [gear] the gear.
 */
data class BlindSpotSample(val blink: Int?, val speedKmh: Float?, val gear: Int?)

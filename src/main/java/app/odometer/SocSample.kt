package app.odometer

/** One buffered point: x mileage (km), y SoC (%), z wall-clock time (ms). */
data class SocSample(val x: Double, val y: Double, val z: Long)

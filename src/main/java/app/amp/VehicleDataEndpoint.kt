package app.amp

/**
 * Address of the car's local vehicle data service: 127.0.0.1:8889 unless the system properties
 * norririx.vehicledata.host / norririx.vehicledata.port say otherwise.
 */
object VehicleDataEndpoint {
    @JvmStatic
    fun host(): String = System.getProperty("norririx.vehicledata.host", "127.0.0.1")

    @JvmStatic
    fun port(): Int = System.getProperty("norririx.vehicledata.port")?.toIntOrNull() ?: 8889
}

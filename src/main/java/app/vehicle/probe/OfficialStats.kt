/*
 * Holds one snapshot of vehicle readings in which any field may be absent, and offers hasData to
 * tell whether at least one of state of charge, electric range or total mileage is present.
 */
package app.vehicle.probe

/**
 * Vehicle statistics from the official statistics source; every value is optional.
 */
data class OfficialStats(
    val socPercent: Int? = null,
    val elecDrivingRangeKm: Int? = null,
    val fuelPercent: Int? = null,
    val fuelDrivingRangeKm: Int? = null,
    val lastElecConPHM: Double? = null,
    val totalElecConPHM: Double? = null,
    val totalElecConKwh: Double? = null,
    val totalMileageKm: Int? = null,
    val evMileageKm: Int? = null,
    val energyMode: Int? = null,
    val tirePressFL: Int? = null,
    val tirePressFR: Int? = null,
    val tirePressRL: Int? = null,
    val tirePressRR: Int? = null,
    val tyreSystemState: Int? = null,
    val tyreTemperatureState: Int? = null,
    val chargingGunState: Int? = null,
    val chargingCapacityKwh: Double? = null,
    val batteryCapacityKwh: Double? = null,
    val hevMileageKm: Int? = null,
    val enginePowerKw: Int? = null,
    val engineRpm: Int? = null,
) {
    /**
     * Only these three fields count, so a snapshot with tyre pressures and fuel level set but
     * these three null reports false.
     */
    val hasData: Boolean get() = socPercent != null || elecDrivingRangeKm != null || totalMileageKm != null
}

package app.device.register

/**
 * Every field is nullable, so a missing reading stays null, not zero.
 */
data class OfficialShellStats(
    val soc: Int?,
    val elecRangeKm: Int?,
    val totalMileageKm: Int?,
    val evMileageKm: Int?,
    val hevMileageKm: Int?,
    val totalElecKwh: Double?,
    val fuelPercent: Int?,
    val fuelRangeKm: Int?,
    val enginePowerKw: Int?,
    val engineRpm: Int?,
    val diag: String?,
)

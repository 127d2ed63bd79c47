package app.vehicle.probe

/**
 * A field resolved to a fid on device 1007, read with transact code 5 and
 * decoded as [IId.INT_TEMP_C].
 */
data class DynamicFid(
    val field: String,
    val device: Int = 1007,
    val fid: Int,
    val transact: Int = 5,
    val decoder: IId = IId.INT_TEMP_C,
)

package app.vehicle.probe

/** How a raw register value is decoded. */
enum class IId {
    /** A plain int in degrees Celsius. */
    INT_TEMP_C,
}

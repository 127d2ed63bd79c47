package app.odometer

/** Direction of a consumption trend. */
enum class BatteryStatus { NONE, UP, DOWN }

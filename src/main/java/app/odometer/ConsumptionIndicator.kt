package app.odometer

/** The widget names the consumption trend enum ConsumptionIndicator. */
typealias ConsumptionIndicator = BatteryStatus

package app.consumption

/** Consumption in kWh/100 km used when the odometer buffer holds too little distance. */
fun interface ConsumptionFallback {
    suspend operator fun invoke(): Double
}

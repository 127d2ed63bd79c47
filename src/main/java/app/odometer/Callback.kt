package app.odometer

/** Supplies the consumption in kWh/100 km the range is divided by. */
fun interface Callback {
    suspend fun predict(): Number
}

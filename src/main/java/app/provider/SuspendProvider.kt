package app.provider

/** Suspending supplier of a number (the battery capacity in kWh for the trip recorder). */
fun interface SuspendProvider {
    suspend operator fun invoke(): Number
}

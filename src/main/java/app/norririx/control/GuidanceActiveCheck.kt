package app.norririx.control

import com.fenvevia.norririx.service.TrackingService

/**
 * Returns the "guidance-active" flag from the service's current feature settings.
 */
suspend fun guidanceActiveCheck(service: TrackingService): Boolean {
    val settings = service.featureSettings.value
    return settings.isEnabled("guidance-active")
}

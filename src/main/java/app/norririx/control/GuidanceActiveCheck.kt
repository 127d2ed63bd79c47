package app.norririx.control

import com.fenvevia.norririx.service.TrackingService

/**
 * Looks up the "guidance-active" flag in the service's current feature settings.
 */
suspend fun guidanceActiveCheck(service: TrackingService) {
    val settings = service.featureSettings.value
    settings.isEnabled("guidance-active")
}

package app.norririx.control

import com.fenvevia.norririx.service.TrackingService

/**
 * Body of the graceful-shutdown step: reads the current flow values, then stops the trip tracker.
 */
suspend fun tripStartCoroutine(service: com.fenvevia.norririx.service.TrackingService) {
    var localDiPars = TrackingService.diParsFlow.value
    var localLoc = TrackingService.locationFlow.value
    // Runs after both flow reads; an exception from stop() reaches the caller.
    service.tripTracker.stop()
}

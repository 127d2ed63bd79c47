package app.norririx.control

/** Startup step: hands the "startup" tag to the service's [GrantSelfHeal]. */
suspend fun startupCoroutine(service: com.fenvevia.norririx.service.TrackingService) {
    // No catch here, so an exception reaches the caller.
    service.grantSelfHeal.ensureGranted("startup")
}

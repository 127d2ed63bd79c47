package app.blindspot

/** Turns the overlay on or off on the service. */
internal suspend fun toggleOverlay(service: BlindSpotService, enabled: Boolean) {
	// Forwards the flag as given; this function adds no checks.
	service.setOverlayEnabled(enabled)
}

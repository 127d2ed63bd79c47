/*
 * Disarms by requesting a render of the service tagged "disarmed".
 */
package app.blindspot

internal suspend fun disarm(service: BlindSpotService) {
	requestRender(service, "disarmed")
}

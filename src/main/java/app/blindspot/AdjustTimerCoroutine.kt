/*
 * Handles one adjust request: renders when it is absent, otherwise warms the camera and then shows
 * the side.
 */
package app.blindspot

import android.os.SystemClock

internal suspend fun adjustTimer(deadline: AdjustRequest?, service: BlindSpotService) {
	// No request means adjusting is switched off.
	if (deadline == null) {
		requestRender(service, "adjust off")
		return
	}

	val now = SystemClock.elapsedRealtime()
	service.warmCamera(now, deadline)

	// The side is shown only if warming left the camera warm.
	if (service.cameraWarm) service.showSide(deadline)
}

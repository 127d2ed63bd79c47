package app.blindspot

import kotlinx.coroutines.Job

internal suspend fun stopService(service: BlindSpotService) {
	requestRender(service, "service stop")

	service.flushPendingWindows()

	service.singleDispatcher?.close()
	// Cleared after closing so the service keeps no reference to a closed dispatcher.
	service.singleDispatcher = null

	// Cancel every child job of the service scope.
	val jobs = service.scope.coroutineContext[Job]?.children
	if (jobs != null) {
		for (job in
			jobs) {
			job.cancel()
		}
	}
}

package app.blindspot

import kotlinx.coroutines.CoroutineScope

/** Coroutine body that runs the controller's teardown for the given origin. */
internal fun BlindSpotController.teardownTask(origin: String): suspend CoroutineScope.() -> Unit = {
    teardown(origin)
}

/*
 * Runs the request's pair through the split session; any result other than LaunchResult2.OK closes
 * the session through ActivityActions on the main dispatcher.
 */
package app.split

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun app.split.SplitOverlayController.handleResult(req: app.split.StartSplit) {
	val r = this.splitSession.runRequest(req.pair)
	if (r != LaunchResult2.OK) {
		withContext(Dispatchers.Main) {
			app.ActivityActions(this@handleResult).closeSession()
		}
	}
}

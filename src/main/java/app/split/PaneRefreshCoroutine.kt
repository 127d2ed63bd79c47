/*
 * Suspending extension on SplitOverlayController that calls evictIdle on its split session.
 */
package app.split

private suspend fun app.split.SplitOverlayController.refreshPane() {
	this.splitSession.evictIdle()
}

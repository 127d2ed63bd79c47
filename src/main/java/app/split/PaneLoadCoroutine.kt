/*
 * Suspending extension on SplitOverlayController that closes the controller's split session.
 */
package app.split

private suspend fun app.split.SplitOverlayController.loadPane() {
	this.splitSession.closeSession()
}

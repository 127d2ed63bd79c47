/*
 * Suspending extension on SplitOverlayController whose only step is calling its loadApps.
 */
package app.split

private suspend fun app.split.SplitOverlayController.closePaneStep() {
	this.loadApps()
}

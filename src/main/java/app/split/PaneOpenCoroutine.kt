/*
 * Suspending extension that passes the request's pane and text to applyWidth and ignores the
 * result.
 */
package app.split

private suspend fun app.split.SplitOverlayController.openPane(req: app.split.ConnectParams) {
	this.splitSession.applyWidth(req.pane, req.text)
}

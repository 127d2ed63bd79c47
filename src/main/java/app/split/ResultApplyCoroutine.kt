/*
 * Calls applyWidth in the caller's coroutine context, then passes its result to onWidthApplied on
 * the main dispatcher.
 */
package app.split

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun app.split.SplitOverlayController.applyResult(req: app.split.ConnectParams) {
	val r = this.splitSession.applyWidth(req.pane, req.text)
	withContext(Dispatchers.Main) {
		this@applyResult.onWidthApplied(r)
	}
}

/*
 * Waits three seconds, then tears down the AC overlay: it cancels and clears the dismiss job,
 * removes the overlay window while ignoring failures, drops the view references and resets active.
 */
package app.cluster

import app.logging.AppLog
import kotlinx.coroutines.delay

internal suspend fun dismissAcLinkOnTimeout() {
    delay(3000L)
	ClusterProjectionHelper.dismissJob?.cancel()
	ClusterProjectionHelper.dismissJob = null
	ClusterProjectionHelper.overlayView?.let { try { ClusterProjectionHelper.windowManager?.removeView(it) } catch (_: Throwable) {} }
	ClusterProjectionHelper.overlayView = null
	ClusterProjectionHelper.tempView = null
	ClusterProjectionHelper.fanView = null
	ClusterProjectionHelper.active = 0
    AppLog.info("AcLink", "AC link dismissed (timeout)")
}

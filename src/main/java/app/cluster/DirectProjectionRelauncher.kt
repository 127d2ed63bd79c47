/*
 * Watches a directly projected app after it was placed on a display. Three times, two seconds
 * apart, it checks under ClusterPrefs.lock that fullscreen mode and the same pinned package and
 * display still hold, and stops otherwise. If the task has moved to another display or has no
 * positive task id, the app is relaunched there once with the given bounds. A second bad check
 * gives up.
 */
package app.cluster

import android.util.Log
import app.device.register.HelperClient
import app.device.register.HelperClient2
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

internal suspend fun runDirectProjectionRelauncher(
	packageName: String,
	displayId: Int,
	client: HelperClient2,
	boundsArray: IntArray
) {
	// Keeps, across iterations, whether the single relaunch was already made.
	val sharedRef = Ref.BooleanRef()
	repeat(3) {
		delay(2000L)
		ClusterPrefs.lock.lock()
		try {
			if (ClusterPrefs.getDisplayMode() != DisplayMode.FULLSCREEN) {
				// This return leaves the whole function; the finally block still releases the
				// lock.
				return
			}
			if (ClusterPrefs.getPinnedPackage() != packageName || ClusterPrefs.getPinnedDisplay() != displayId) {
				return
			}
			val helper = client as HelperClient
			val taskInfo = helper.getTaskState(packageName)

			// A null task state is not judged, and the loop waits for the next check.
			if (taskInfo != null) {
				val isObviouslyGood = taskInfo.taskId > 0 && taskInfo.displayId == displayId
				if (!isObviouslyGood) {
					val stateText = if (taskInfo.taskId > 0) "fled to display ${taskInfo.displayId}" else "died post-move"
					// Only one relaunch is attempted; a second failure gives up
					if (!sharedRef.element) {
						sharedRef.element = true
						Log.w("ClusterProjection", "direct projection: $packageName $stateText; relaunching on display $displayId")
						ClusterPrefs.log("direct task $stateText; relaunching on display $displayId (pkg=$packageName)")
						val result = helper.setSplitLayout(packageName, displayId, boundsArray[0], boundsArray[1], boundsArray[2], boundsArray[3], 3)
						ClusterPrefs.log("direct: recovery relaunch result=$result")
					} else {
						Log.w("ClusterProjection", "direct projection: relaunched $packageName $stateText again; giving up")
						ClusterPrefs.log("direct: born-on-display relaunch did not hold ($stateText) pkg=$packageName display=$displayId")
						return
					}
				}
			}
		} finally {
			ClusterPrefs.lock.unlock()
		}
	}
}

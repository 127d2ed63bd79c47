/*
 * Reruns the controller's app loading and returns what that call returns.
 */
package app.split

suspend fun recheck(controller: SplitOverlayController) = controller.loadApps()

/*
 * Delegates to the controller's session state collection and returns what that call returns.
 */
package app.split

suspend fun show(controller: SplitOverlayController) = controller.collectSessionState()

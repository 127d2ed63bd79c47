/*
 * Delegates to the controller's pill event collection and returns what that call returns.
 */
package app.split

suspend fun hide(controller: SplitOverlayController) = controller.collectPillEvents()

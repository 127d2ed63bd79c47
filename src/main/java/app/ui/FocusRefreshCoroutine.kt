/*
 * Suspends in the owner view's refresher loop until it returns.
 */
package app.ui

class FocusRefreshCoroutine(private val owner: FocusOwner) {
    suspend fun run() {
        owner.view.refresher.runRefreshLoop()
    }
}

/*
 * Suspends in the owner view's settler loop until it returns.
 */
package app.ui

class FocusSettleCoroutine(private val owner: FocusOwner) {
    suspend fun run() {
        owner.view.settler.runSettleLoop()
    }
}

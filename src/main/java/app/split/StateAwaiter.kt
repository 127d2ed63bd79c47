/*
 * Suspends while the session manager runs its pending work.
 */
package app.split

internal class StateAwaiter(
    private val owner: SplitOverlayController,
) {
    suspend fun awaitPending() {
        owner.getSessionManager().runPending()
    }
}

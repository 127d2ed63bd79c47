/*
 * Runs the view model's initial state load as a suspend call.
 */
package app.dashboard

/**
 * 仪表盘初始加载。
 */
internal class RepositoryInitLambda(
    private val repository: InsightsViewModel
) {
    suspend fun invoke() {
        repository.loadInitialState()
    }
}

/*
 * Suspends while its coroutine lives, passing each safety state value to a TrackingLambda.
 */
package app.dradano.ui

import app.settings.TrackingLambda

/** 持续收集 safety 状态流的协程体 */
class LoadEffectsRoutine(private val viewModel: DradaNoViewModel) {
    suspend fun invoke() {
        viewModel.safety.state.collect(TrackingLambda(viewModel, 9))
    }
}

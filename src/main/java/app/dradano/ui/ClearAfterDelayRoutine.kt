/*
 * Waits 2.5 s and then clears the repository's error message, but only when the given snapshot has
 * a block reason; otherwise it returns at once.
 */
package app.dradano.ui

import androidx.compose.runtime.MutableState

/** 有拦截原因时，2500ms 后清除的协程 */
class ClearAfterDelayRoutine(
    private val viewModel: DradaNoViewModel,
    private val state: MutableState<VoiceUiState>,
) {

    suspend fun invoke() {
        if (state.value.blockReason != null) {
            kotlinx.coroutines.delay(2500L)
            viewModel.repo.errorMessageHolder.value = null
        }
    }
}

/*
 * Acts as a one-argument callback chosen by branch: branch 0 replaces the editing rule in the view
 * model's state flow with the transform's result, and any other branch launches dispatchMessage
 * with the input cast to String.
 */
package app.automation.ui

import androidx.lifecycle.viewModelScope
import app.blindspot.callbacks.OneArgFunction
import kotlinx.coroutines.launch

class SettingsActions(private val viewModel: AutomationViewModel, private val branch: Int) : OneArgFunction {

    override fun invoke(input: Any?): Any? {
        when (branch) {
            0 -> {
                val transform = input as OneArgFunction
                // This loop retries until compareAndSet succeeds, so an update made by another
                // writer in between is not lost. The transform may therefore run more than once.
                while (true) {
                    val cur = viewModel.stateFlow.value
                    val next = cur.copy(editing = transform.invoke(cur.editing) as EditingRule)
                    if (viewModel.stateFlow.compareAndSet(cur, next)) {
                        break
                    }
                }
            }
            else -> {
                viewModel.viewModelScope.launch { viewModel.dispatchMessage(input as String) }
            }
        }
        return Unit
    }
}

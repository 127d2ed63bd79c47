/*
 * Callback on a HomeViewModel whose mode decides the action. Mode 0 saves a non-null picked Uri on
 * the IO dispatcher; other modes take the typed text as battery capacity. Every call returns Unit.
 */
package app.settings2

import android.net.Uri
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Background image picked (mode 0) or battery capacity text changed (other modes). */
class ImagePickHandler(
    val viewModel: HomeViewModel,
    val mode: Int,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (mode) {
            0 -> {
                val uri = p1 as Uri?
                if (uri != null) {
                    viewModel.viewModelScope.launch(Dispatchers.IO) { viewModel.saveBackgroundImage(uri) }
                }
            }
            else -> {
                val s = p1 as String
                // The state is updated at once so the field shows the typed text before
                // updateBatteryCapacity runs in its coroutine.
                viewModel.state.update { it.copy(batteryCapacity = s) }
                viewModel.viewModelScope.launch { viewModel.updateBatteryCapacity(s) }
            }
        }
        return Unit
    }
}

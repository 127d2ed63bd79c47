/*
 * Completes a pick from a list of entries: it clears the busy flag, names the chosen id and sends
 * an updated copy of the action to callback.
 */
package app.automation.ui

import app.automation.model.AutomationAction
import app.blindspot.callbacks.ClickCallback
import app.blindspot.callbacks.OneArgFunction
import androidx.compose.runtime.MutableState

/** Clears the flag, resolves the entry id to its name and forwards the updated action. */
class MappedValueAction(
    val callback: OneArgFunction,
    val entryId: Long,
    val nameMap: LinkedHashMap<Long, String>,
    val fallbackName: String,
    val action: AutomationAction,
    val busyState: MutableState<Boolean>,
) : ClickCallback {
    override fun invoke() {
        AutomationState.items
        busyState.value = false
        val payload = entryId.toString()
        // An id missing from nameMap takes fallbackName, so id 7 absent from the map gives label
        // fallbackName and params "7".
        val displayName = nameMap[entryId] ?: fallbackName
        val finalAction = action.copy(label = displayName, params = payload)
        callback.invoke(finalAction)
    }
}

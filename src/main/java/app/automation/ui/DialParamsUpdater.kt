/*
 * Writes the edited phone, name and auto-dial flag as JSON into a copy of baseParams, hands that
 * copy to onUpdate, then sets result to false.
 */
package app.automation.ui

import app.blindspot.callbacks.ThreeArgFunction
import app.blindspot.callbacks.OneArgFunction
import app.automation.model.AutomationAction
import androidx.compose.runtime.MutableState
import org.json.JSONObject

class DialParamsUpdater(
    private val onUpdate: (AutomationAction) -> Any?,
    private val baseParams: AutomationAction,
    private val result: MutableState<Boolean>
) : (String, String, Boolean) -> Any {
    override fun invoke(
        newPhone: String,
        newName: String,
        autoDial: Boolean
    ): Any {
        val params = JSONObject()
        params.put("phone", newPhone)
        params.put("name", newName)
        params.put("autoDial", autoDial)
        // Each call starts again from baseParams, so only params changes; the label and other
        // fields stay as given.
        val updated = baseParams.copy(
            params = params.toString()
        )
        onUpdate.invoke(updated)
        result.value = false
        return Unit
    }
}

/*
 * Builds a split-screen action from the picked narrow and wide apps and the side. The two labels
 * become the display label, all five values go into a JSON params string, and the updated copy
 * goes to onUpdate before result is set to false.
 */
package app.automation.ui

import app.blindspot.callbacks.FiveArgFunction
import app.blindspot.callbacks.OneArgFunction
import app.automation.model.AutomationAction
import androidx.compose.runtime.MutableState
import org.json.JSONObject

class RouteLabelUpdater(
    private val onUpdate: (AutomationAction) -> Any?,
    private val baseParams: AutomationAction,
    private val result: MutableState<Boolean>
) : (String, String, String, String, String) -> Any {
    override fun invoke(
        nPkg: String,
        nLabel: String,
        wPkg: String,
        wLabel: String,
        side: String
    ): Any {
        // Both labels must be non-blank, giving for example "A / B"; otherwise the fixed fallback
        // is used.
        val label = if (nLabel.isNotBlank() && wLabel.isNotBlank()) {
            "$nLabel / $wLabel"
        } else {
            "Split Screen"
        }
        val params = JSONObject()
        params.put("narrow", nPkg)
        params.put("wide", wPkg)
        params.put("narrowLabel", nLabel)
        params.put("wideLabel", wLabel)
        params.put("side", side)
        val updated = baseParams.copy(
            label = label,
            params = params.toString()
        )
        onUpdate.invoke(updated)
        result.value = false
        return Unit
    }
}

package app.automation.ui

import app.blindspot.callbacks.FiveArgFunction
import app.blindspot.callbacks.OneArgFunction
import app.automation.AutomationAction
import app.automation.MutableState2
import app.util.JsonObject

class RouteLabelUpdater(
    private val onUpdate: OneArgFunction<AutomationAction>,
    private val baseParams: AutomationAction,
    private val result: MutableState2<Boolean>
) : FiveArgFunction<String, String, String, String, String> {
    override fun invoke(
        nPkg: String,
        nLabel: String,
        wPkg: String,
        wLabel: String,
        side: String
    ): Any {
        // Both labels must be non-blank: "Maps" and "Music" give "Maps / Music", but one blank
        // label gives "Split Screen".
        val label = if (nLabel.isNotBlank() && wLabel.isNotBlank()) {
            "$nLabel / $wLabel"
        } else {
            "Split Screen"
        }
        // Params are rebuilt from the five arguments alone; the package names go under "narrow"
        // and "wide".
        val params = JsonObject()
        params.putValue(nPkg, "narrow")
        params.putValue(wPkg, "wide")
        params.putValue(nLabel, "narrowLabel")
        params.putValue(wLabel, "wideLabel")
        params.putValue(side, "side")
        val updated = baseParams.copy(
            label = label,
            params = params.toString()
        )
        onUpdate.invoke(updated)
        // Reset only after onUpdate returns.
        result.value = false
        return Unit
    }
}

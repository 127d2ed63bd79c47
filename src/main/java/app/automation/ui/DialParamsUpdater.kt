package app.automation.ui

import app.blindspot.callbacks.ThreeArgFunction
import app.blindspot.callbacks.OneArgFunction
import app.automation.AutomationAction
import app.automation.MutableState2
import app.util.JsonObject

class DialParamsUpdater(
    private val onUpdate: OneArgFunction<AutomationAction>,
    private val baseParams: AutomationAction,
    private val result: MutableState2<Boolean>
) : ThreeArgFunction<String, String, Boolean> {
    override fun invoke(
        newPhone: String,
        newName: String,
        autoDial: Boolean
    ): Any {
        // Params are rebuilt, so keys in baseParams' params that aren't set here are dropped.
        val params = JsonObject()
        params.putValue(newPhone, "phone")
        params.putValue(newName, "name")
        params.putBoolean("autoDial", autoDial)
        val updated = baseParams.copy(
            params = params.toString()
        )
        onUpdate.invoke(updated)
        // Reset only after onUpdate returns; if it throws, result keeps its value.
        result.value = false
        return Unit
    }
}

package app.automation.ui

import android.content.SharedPreferences
import app.blindspot.callbacks.OneArgFunction
import app.blindspot.callbacks.TwoArgFunction
import app.automation.model.AutomationAction
import androidx.compose.runtime.MutableState as MutableState2
import org.json.JSONObject as JsonObject
import app.common.setValue

/**
 * Handles a picked app (package name and label).
 *
 * - kind 0: writes the app and the minimize flag held in [packageState] into the params of
 *   [baseAction], passes the result to [target] and clears [labelState].
 * - kind 1: shows the app in [packageState] / [labelState], stores it as the default target
 *   in [prefs] and clears [valueState].
 */
class SettingsSaver private constructor(
    private val kind: Int,
    private val target: ((AutomationAction) -> Unit)?,
    private val packageState: MutableState2<Any?>?,
    private val labelState: MutableState2<Any?>,
    private val valueState: MutableState2<Any?>?,
    private val prefs: SharedPreferences?,
    private val baseAction: AutomationAction?
) : (String, String) -> Any {

    /**
     * Picked-app path (kind 0): the result goes to target as an updated copy of baseAction.
     */
    constructor(
        target: (AutomationAction) -> Unit,
        baseAction: AutomationAction,
        packageState: MutableState2<Any?>,
        labelState: MutableState2<Any?>
    ) : this(
        kind = 0,
        target = target,
        packageState = packageState,
        labelState = labelState,
        valueState = null,
        prefs = null,
        baseAction = baseAction
    )

    /**
     * Default-target path (kind 1): the choice is shown in the states and persisted in prefs.
     */
    constructor(
        prefs: SharedPreferences,
        packageState: MutableState2<Any?>,
        labelState: MutableState2<Any?>,
        valueState: MutableState2<Any?>
    ) : this(
        kind = 1,
        target = null,
        packageState = packageState,
        labelState = labelState,
        valueState = valueState,
        prefs = prefs,
        baseAction = null
    )

    override fun invoke(newPkg: String, newLabel: String): Any {
        // Any kind other than 0 takes the kind 1 path.
        return when (kind) {
            0 -> {
                // here packageState holds the minimize flag and labelState the dialog visibility
                val minimize = packageState!!.value as Boolean
                val base = baseAction!!

                val params = JsonObject()
                params.put("packageName", newPkg)
                params.put("appLabel", newLabel)
                params.put("minimize", minimize)
                // Params are rebuilt from scratch, so any other keys in baseAction's params are
                // dropped.
                val updatedAction = base.copy(
                    params = params.toString()
                )
                target!!.invoke(updatedAction)
                // Reset only after target returns; if target throws, the flag keeps its value.
                labelState.setValue(false)
                Unit
            }
            else -> {
                packageState!!.setValue(newPkg)
                labelState.setValue(newLabel)
                // apply() updates the in-memory prefs at once and writes to disk in the
                // background.
                prefs!!.edit()
                    .putString("target_package", newPkg)
                    .putString("target_label", newLabel)
                    .apply()
                // Cleared last, after the choice is both shown and stored.
                valueState!!.setValue(false)
                Unit
            }
        }
    }
}

/*
 * Handles on/off switches. kind 0 or 1 stores the "overlay_only_on_launcher" preference and dims
 * and disables four dependent rows. Any other kind applies a helper state, in which refB holds the
 * current enabled flag. Everything the code uses arrives as untyped constructor fields, and each
 * branch casts them to the types it expects.
 */
package app.settings

import android.content.Context
import android.widget.LinearLayout
import app.cluster.ClusterPrefs
import app.cluster.HelperEntryPoint
import app.common.*
import com.fenvevia.vshow.MainActivity
import kotlin.jvm.internal.Ref

class OverlaySwitchAction(
    val host: Any?,
    val refA: Any?,
    val refB: Any?,
    val refC: Any?,
    val refD: Any?,
    val kind: Int
) : (Any?) -> Any {

    override operator fun invoke(p1: Any?): Any {
        when (kind) {
            0 -> {
                // — SettingsScreen: "overlay only on launcher" switch; dims and disables the four dependent rows
                val checked = p1 as Boolean
                val screen = host as SettingsScreen
                screen.settings.prefs.edit().putBoolean("overlay_only_on_launcher", checked).apply()
                SettingsScreen.requestOverlayRefresh()
                // A checked switch dims the rows to 45% opacity, and an unchecked one restores
                // full opacity.
                val dimAlpha = if (checked) 0.45f else 1.0f
                // The refs may still hold null rows; the safe calls skip these.
                for (child in listOf(
                    (refA as Ref.ObjectRef<*>).element as LinearLayout?,
                    (refB as Ref.ObjectRef<*>).element as LinearLayout?,
                    (refC as Ref.ObjectRef<*>).element as LinearLayout?,
                    (refD as Ref.ObjectRef<*>).element as LinearLayout?
                )) {
                    child?.isEnabled = !checked
                    child?.alpha = dimAlpha
                }
                return Unit
            }
            1 -> {
                // — MainActivity: same switch as kind=0
                val checked = p1 as Boolean
                val activity = host as MainActivity
                activity.prefs.prefs.edit().putBoolean("overlay_only_on_launcher", checked).apply()
                // This branch calls restoreScrollPosition where the SettingsScreen branch requests
                // an overlay refresh.
                activity.restoreScrollPosition()
                val dimAlpha = if (checked) 0.45f else 1.0f
                for (child in listOf(
                    (refA as Ref.ObjectRef<*>).element as LinearLayout?,
                    (refB as Ref.ObjectRef<*>).element as LinearLayout?,
                    (refC as Ref.ObjectRef<*>).element as LinearLayout?,
                    (refD as Ref.ObjectRef<*>).element as LinearLayout?
                )) {
                    child?.isEnabled = !checked
                    child?.alpha = dimAlpha
                }
                return Unit
            }
            else -> {
                // — helper state: 1 switches it on; anything else switches it off and hands the helper to ClusterPrefs
                // host=[context], refA=[helper entry point], refB=[enabled], refC/refD=[related flags]
                val state = p1 as Int
                // Only a state of exactly 1 counts as on, so 0, 2 or -1 all switch off.
                val isOn = state == 1

                // Repeating the current state does nothing. For example, state 1 while refB
                // already holds true returns at once. refB's value must be a Boolean, or the cast
                // throws.
                if ((refB as MutableValue).getValue() as Boolean == isOn) return Unit

                // Switching on only sets refC to true.
                if (isOn) {
                    (refC as MutableValue).setValue(true)
                } else {
                    (refB as MutableValue).setValue(false)
                    (refD as MutableValue).setValue(false)
                    // Switching off clears refB and refD and then passes the helper client and the
                    // bootstrap context from refA to ClusterPrefs.applyHelper with false.
                    val launched = refA as HelperEntryPoint
                    val helper = launched.helperClient()
                    val ctx = launched.helperBootstrap()
                    ClusterPrefs.applyHelper(ctx, helper, host as Context, false)
                }
                return Unit
            }
        }
    }
}

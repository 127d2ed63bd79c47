/*
 * One no-argument callback class covers three behaviours, chosen by kind. Its untyped fields are
 * cast to different types in each branch, so a caller of the primary constructor must pass
 * arguments that match kind or the casts throw. The secondary constructor always builds kind 2
 * from typed arguments.
 */
package app.automation.ui

import android.content.Context
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.ViewManager
import android.view.WindowManager
import androidx.compose.runtime.MutableState
import app.cluster.ClusterPrefs
import app.cluster.HelperEntryPoint
import kotlin.jvm.internal.Ref
import r3.OverlayLifecycleOwner

internal class OverlayAction(
    private val callback: Any,
    private val context: Any,
    private val stateFlow: Any,
    private val dismissFlow: Any,
    private val kind: Int
) : () -> Unit {

    constructor(
        context: Context,
        callback: HelperEntryPoint,
        stateFlow: MutableState<Boolean>,
        dismissFlow: MutableState<Boolean>
    ) : this(callback, context, stateFlow, dismissFlow, 2)

    override fun invoke() {
        when (kind) {
            // Kind 0 hides stateFlow, then runs the callback. Afterwards it sets dismissFlow only
            // when the app still lacks permission to draw overlays.
            0 -> {
                val mutableStateFlow = stateFlow as MutableState<Boolean>
                mutableStateFlow.value = false

                (callback as () -> Unit).invoke()

                if (!Settings.canDrawOverlays(context as Context)) {
                    val mutableStateFlow2 = dismissFlow as MutableState<Boolean>
                    mutableStateFlow2.value = true
                }
            }

            1 -> {
                // In kind 1, context is the window manager, stateFlow the overlay view,
                // dismissFlow its lifecycle owner and callback a shared flag.
                val wm: ViewManager = context as WindowManager
                val view = stateFlow as View
                val owner = dismissFlow as OverlayLifecycleOwner
                val ref_BooleanRef = callback as Ref.BooleanRef

                // Only the first dismissal removes the overlay
                if (!ref_BooleanRef.element) {
                    // The flag is set before removal, so a second call does nothing even if the
                    // first removal threw and was only logged.
                    ref_BooleanRef.element = true

                    try {
                        wm.removeView(view)
                        owner.stop()
                    } catch (e: Exception) {
                        Log.w("OverlayNotif", "dismiss failed: " + e.message)
                    }
                }
            }

            else -> {
                // The else branch, used by kind 2, hides stateFlow, sets dismissFlow, then calls
                // ClusterPrefs.update with the helper entry point's bootstrap and client, the
                // context and true.
                val mutableStateFlow4 = stateFlow as MutableState<Boolean>
                val mutableStateFlow = mutableStateFlow4

                mutableStateFlow.value = false

                val mutableStateFlow6 = dismissFlow as MutableState<Boolean>
                val mutableStateFlow2 = mutableStateFlow6

                mutableStateFlow2.value = true

                val androidHelperEntryPoint =
                    callback as HelperEntryPoint

                val helperClient = androidHelperEntryPoint.helperClient()
                ClusterPrefs.update(
                    androidHelperEntryPoint.helperBootstrap(),
                    helperClient,
                    context as Context,
                    true
                )
            }
        }
    }
}

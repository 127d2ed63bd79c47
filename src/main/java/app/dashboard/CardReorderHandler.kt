/*
 * Runs one of three actions chosen by mode: moving a dashboard card and saving the new order,
 * saving an enabled switch and asking for camera permission, or attaching a lifecycle observer.
 * subject, state and callback are untyped and cast inside each branch, so each mode needs matching
 * argument types. The secondary constructor fixes mode 1 with SharedPreferences and a
 * PermissionLauncher.
 */
package app.dashboard

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.LifecycleOwner
import app.blindspot.callbacks.OneArgFunction
import app.trips.ui.TripScreensKt
import c.PermissionLauncher
import D.DisposeAction
import w4.CollectionUtils
import X.MutableState2
import X.TextJoiner
import app.welcome.StatusObserver

class CardReorderHandler(
    val subject: Any?,
    val context: Context,
    val state: MutableState2<Any?>,
    val callback: Any?,
    val mode: Int
) : OneArgFunction {

    constructor(
        subject: SharedPreferences,
        context: Context,
        callback: PermissionLauncher,
        state: MutableState2<Any?>
    ) : this(subject, context, state, callback, 1)

    override fun invoke(argument: Any?): Any? {
        when (mode) {
            0 -> {
                // Moves the card one slot towards the front (true) or back (false) and stores the new order
                val moveUp = argument as Boolean
                val orderState = state
                val cards = orderState.value as List<*>
                val card = subject as ContentHolder
                // indexOf returns -1 when the card is not in the list; then nothing moves, but the
                // callback state is still cleared below.
                val index = cards.indexOf(card)
                if (index >= 0) {
                    // With index 2, moving up gives target 1; index 0 moving up gives -1, which
                    // the bounds check rejects, as does moving the last card down.
                    val target = (if (moveUp) -1 else 1) + index
                    if (target >= 0 && target < (orderState.value as List<*>).size) {
                        val list = CollectionUtils.toMutableList(orderState.value as List<*>)
                        list.removeAt(index)
                        list.add(target, card)
                        orderState.value = list
                        // The order is saved as a comma-joined string under "dashboard_card_order"
                        // in private "settings_ui" preferences; apply writes in the background
                        // without blocking.
                        context.getSharedPreferences("settings_ui", 0).edit()
                            .putString(
                                "dashboard_card_order",
                                CollectionUtils.joinToString(list, ",", null, null, ItemNameFormatter(0), 30)
                            )
                            .apply()
                    }
                }
                (callback as MutableState2<Any?>).value = null
                return Unit
            }
            1 -> {
                // Saves the switch and asks for the camera permission when it is turned on
                val checked = argument as Boolean
                val booleanValue = checked
                state.value = checked
                TextJoiner.putBoolean(subject as SharedPreferences, "enabled", booleanValue)
                // The request launches only when the switch turns on and the check returns
                // anything but 0; turning the switch off just saves false.
                if (booleanValue && TripScreensKt.checkPermissionCompat(context, "android.permission.CAMERA") != 0) {
                    (callback as PermissionLauncher).launch("android.permission.CAMERA")
                }
                return Unit
            }
            else -> {
                // Registers a lifecycle observer; the returned result removes it again on dispose
                val observedState = state
                val secondState = callback as MutableState2<Any?>
                val observerContext = context
                // The observer gets the context and both states, so lifecycle events can update
                // them.
                val observer = StatusObserver(observerContext, observedState, secondState)
                val owner = subject as LifecycleOwner
                owner.lifecycle.addObserver(observer)
                return DisposeAction(owner, 13, observer)
            }
        }
    }
}

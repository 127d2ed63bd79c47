package app.cluster

import android.os.IBinder
import android.os.Parcel
import app.automation.ui.ActionCategories
import app.automation.ui.EditingRule

/**
 * One function object for several small callbacks, chosen by [kind]: a call on the menu service
 * binder, parcel writers, and edits of an [EditingRule].
 */
internal class MenuAction(private val argument: Int, private val kind: Int) : (Any) -> Any? {
    /**
     * Kind fixes the expected input: 0 takes an IBinder, 1 to 6 a Parcel, the rest an EditingRule.
     * A mismatch throws ClassCastException. Parcel kinds return Unit and rule kinds return a new
     * copy.
     */
    override fun invoke(parcelOrTarget: Any): Any? = when (kind) {
        0 -> {
            // Sends transaction 1 with the argument on the IClusterMenu binder and returns the
            // string reply, or null when the call was not handled.
            val binder = parcelOrTarget as android.os.IBinder
            val data = android.os.Parcel.obtain()
            val reply = android.os.Parcel.obtain()
            try {
                data.writeInterfaceToken("com.fenvevia.cluster.menu.sdk.IClusterMenu")
                data.writeInt(argument)
                // A false transact means the binder did not handle the code. readException
                // rethrows any remote exception before the string is read.
                if (binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0)) {
                    reply.readException(); reply.readString()
                } else null
            } finally {
                // Both parcels return to the pool even when transact or readException throws.
                data.recycle(); reply.recycle()
            }
        }
        // Writes only the argument.
        1, 2 -> (parcelOrTarget as Parcel).writeInt(argument)
        // Writes the argument followed by 0.
        3, 4 -> (parcelOrTarget as Parcel).run { writeInt(argument); writeInt(0) }
        // Writes only the argument.
        5, 6 -> (parcelOrTarget as Parcel).writeInt(argument)
        // Updates the triggers list with the argument (allowMultiple = false).
        7 -> (parcelOrTarget as EditingRule).let { it.copy(triggers = ActionCategories.updateList(argument, it.triggers, false)) }
        // Removes the action at the argument index.
        8 -> (parcelOrTarget as EditingRule).let { rule ->
            val list = rule.actions.toMutableList().also { it.removeAt(argument) }
            // Only a copy of the list is edited, so the passed rule keeps its actions. An index
            // outside the list throws from removeAt.
            rule.copy(actions = list)
        }
        // Updates the actions list with the argument (allowMultiple = false).
        9 -> (parcelOrTarget as EditingRule).let { it.copy(actions = ActionCategories.updateList(argument, it.actions, false)) }
        // Updates the triggers list with the argument (allowMultiple = true).
        10 -> (parcelOrTarget as EditingRule).let { it.copy(triggers = ActionCategories.updateList(argument, it.triggers, true)) }
        // Updates the actions list with the argument (allowMultiple = true).
        11 -> (parcelOrTarget as EditingRule).let { it.copy(actions = ActionCategories.updateList(argument, it.actions, true)) }
        // Removes the trigger at the argument index.
        12 -> (parcelOrTarget as EditingRule).let { rule ->
            val list = rule.triggers.toMutableList().also { it.removeAt(argument) }
            // Only a copy of the list is edited; an out-of-range index throws.
            rule.copy(triggers = list)
        }
        // Sets the cooldown to the argument.
        else -> (parcelOrTarget as EditingRule).let { it.copy(cooldownSeconds = argument) }
    }
}

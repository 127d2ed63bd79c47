/*
 * Turns a picked list item into a selection passed to onSelect. Kind 0 maps an index to a new
 * AutomationAction, and any other kind wraps a PlaceEntity in a PlaceCallback. Both branches
 * return Unit and ignore the result of onSelect.
 */
package app.automation.ui

import android.content.Context
import app.blindspot.callbacks.OneArgFunction
import app.places.PlaceCallback
import app.automation.ui.ActionCategories
import app.automation.AutomationAction
import com.fenvevia.norririx.data.local.entity.PlaceEntity

class RuleSelectionHandler(
    private val kind: Int,
    private val onSelect: OneArgFunction<Any?>,
    private val context: Context
) : OneArgFunction<Any?> {

    override fun invoke(item: Any?): Any {
        when (kind) {
            0 -> {
                // item is the index of the chosen action type
                val index = item as Int
                // An index outside actionTypes throws; the label is resolved through the given
                // context.
                val actionType = ActionCategories.actionTypes[index]
                val action = AutomationAction(
                    type = actionType.type,
                    label = ActionCategories.labelFor(actionType, context)
                )
                onSelect.invoke(action)
                return Unit
            }
            else -> {
                // Every non-zero kind takes this branch, so item must be a PlaceEntity or the cast
                // throws.
                val place = item as PlaceEntity
                val callback = PlaceCallback(place, 14, context)
                onSelect.invoke(callback)
                return Unit
            }
        }
    }
}

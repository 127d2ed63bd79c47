/*
 * Puts several one-argument callbacks behind a single invoke that branches on caseIndex. The three
 * captured values change meaning in each branch. Each branch casts them to the types it needs, and
 * a mismatched pairing throws ClassCastException.
 */
package com.fenvevia.norririx

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import app.automation.ui.ActionCategories
import com.fenvevia.norririx.helper.CallbackDispatcher
import content.ItemContentLambda
import app.dashboard.LambdaSwitch
import launcher.EmptyStateContent
import lazy.ItemKeyLambda
import split.ItemContentTypeLambda
import timeline.TimelineEntry
import app.widget.WidgetPrefListener

/**
 * One-argument callbacks used by the app's composables; [caseIndex] selects the body.
 *
 * 0: registers the language listener on the prefs and returns its disposable handle.
 * 1, 2: update an entry from a picked key code or parameter option.
 * 3..: fill lazy lists and grids with the captured items.
 */
class UiCallbackLambda(
    private val captured0: Any?,
    private val captured1: Any?,
    private val captured2: Any?,
    private val caseIndex: Int,
) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p0: Any?): Any? = when (caseIndex) {
        // Here captured0 is the prefs, captured1 the activity and captured2 the language state.
        // The returned handle keeps the prefs and the listener together.
        0 -> {
            val saved = captured2 as MutableState<Any?>
            val listener = WidgetPrefListener(
                captured1 as MainActivity,
                6,
                saved,
            )
            val prefs = captured0 as SharedPreferences
            prefs.registerOnSharedPreferenceChangeListener(listener)
            PreferenceListenerHandle(prefs, listener)
        }
        1 -> {
            // For a picked code of 66, code becomes "66" and the description is the literal prefix
            // followed by 66.
            val syntheticCode = (p0 as Int).toString()
            val syntheticDesc = "Клавиша " + p0
            // The updated copy goes to the captured0 callback first; only after that is the
            // captured2 flag set to false.
            val updated = (captured1 as TimelineEntry).copy(
                code = syntheticCode,
                description = syntheticDesc,
            )
            (captured0 as (TimelineEntry) -> Unit).invoke(updated)
            (captured2 as MutableState<Boolean>).value = false
            Unit
        }
        2 -> {
            val idx = p0 as Int
            // idx indexes ActionCategories.options directly, so a value outside its range throws.
            val picked = ActionCategories.options[idx]
            // The new description keeps the original entry's operator and value. For example,
            // option text "X" with operator ">" and value "5" gives "X > 5".
            val updated = (captured1 as TimelineEntry).copy(
                key = picked.paramKey,
                name = picked.chineseName,
                description = ActionCategories.formatOption(
                    option = picked,
                    context = captured2 as Context,
                ) + " " + captured1.operator + " " + captured1.value,
            )
            (captured0 as (TimelineEntry) -> Unit).invoke(updated)
            Unit
        }
        // Case 3 fills a LazyList with one item per list element, giving each a key and a content
        // type.
        3 -> {
            val lambda = captured0 as List<Any?>
            (p0 as LazyListScope).items(
                count = lambda.size,
                key = ItemKeyLambda(
                    CallbackDispatcher(28),
                    21,
                    lambda,
                ),
                contentType = ItemContentTypeLambda(3, lambda),
                itemContent = composableLambdaInstance(
                    -632812321,
                    true,
                    ItemContentLambda(lambda, captured1, captured2, 1),
                ) as @Composable LazyItemScope.(Int) -> Unit,
            )
            // An empty list gets a single placeholder item instead; a non-empty list gets none.
            if (lambda.isEmpty()) {
                p0.item(content = EmptyStateContent.emptyItem)
            }
            Unit
        }
        // Case 4 fills a grid the same way, with keys and default spans.
        4 -> {
            val lambda = captured0 as List<Any?>
            (p0 as LazyGridScope).items(
                count = lambda.size,
                key = ItemKeyLambda(
                    LambdaSwitch(8),
                    27,
                    lambda,
                ),
                span = null,
                contentType = ItemContentTypeLambda(5, lambda),
                itemContent = composableLambdaInstance(
                    699646206,
                    true,
                    ItemContentLambda(lambda, captured1, captured2, 2),
                ) as @Composable LazyGridItemScope.(Int) -> Unit,
            )
            Unit
        }
        else -> {
            // Every caseIndex of 5 or more lands here; with a null key, grid items are identified
            // by position.
            val lambda = captured0 as List<Any?>
            (p0 as LazyGridScope).items(
                count = lambda.size,
                key = null,
                span = null,
                contentType = ItemContentTypeLambda(6, lambda),
                itemContent = composableLambdaInstance(
                    699646206,
                    true,
                    ItemContentLambda(lambda, captured1, captured2, 3),
                ) as @Composable LazyGridItemScope.(Int) -> Unit,
            )
            Unit
        }
    }

}

/*
 * Copies every clipboard rule set emitted by the flow into clipboardRulesAlt, and suspends while
 * collecting.
 */
package app.settings

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.initCoroutine() {
    clipboardRulesFlow.collect { rules -> clipboardRulesAlt.postValue(rules) }
}

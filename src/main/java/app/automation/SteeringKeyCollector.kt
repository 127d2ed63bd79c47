/*
 * Turns each emitted rule list into the set of positive steering-key trigger values from enabled
 * rules, replacing engine.steeringKeys on every emission.
 */
package app.automation

import app.automation.model.AutomationAction
import app.automation.model.TimelineEntry
import com.fenvevia.norririx.data.local.entity.RuleEntity
import kotlinx.coroutines.flow.FlowCollector

class SteeringKeyCollector(private val engine: AutomationEngine) : FlowCollector<List<RuleEntity>> {
    override suspend fun emit(rules: List<RuleEntity>) {
        // Example: values "24", "0", "abc" and "24" give {24}, because zero and non-numeric values
        // drop out and duplicates merge.
        val keys = rules
            .filter { it.enabled }
            .flatMap { TimelineEntry.listFromJson(it.triggers) }
            .filter { it.kind == "steering_key" }
            .mapNotNull { it.value.toIntOrNull() }
            .filter { it > 0 }
            .toHashSet()
        engine.steeringKeys.value = keys
    }
}

/*
 * Bundles a titled summary with its tone, a list of DynamicMetric rows and a list of insight
 * strings. Equality and hashing reach into both lists, so two InsightData values match only if
 * every metric row and every insight string matches.
 */
package app.trip.summary

import logging.ErrorLogHelper
import text.TextJoiner

class InsightData(
    val title: String,
    val summary: String,
    val tone: String,
    val dynamics: List<DynamicMetric>,
    val insights: List<String>
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InsightData) return false
        val otherTitle = other.title
        if (this.title != otherTitle) return false
        if (summary != other.summary) return false
        // List equality is by position, so the same metrics in another order make the objects
        // unequal.
        if (dynamics != other.dynamics) return false
        if (insights != other.insights) return false
        if (tone != other.tone) return false
        return true
    }

    /**
     * tone is compared last in equals but is also folded in last here, after both lists.
     */
    override fun hashCode(): Int {
        var result = title.hashCode() * 31
        val withSummary = ErrorLogHelper.combineHash(result, 31, summary)
        val withDynamics = TextJoiner.combineRef(withSummary, 31, dynamics)
        val withInsights = TextJoiner.combineRef(withDynamics, 31, insights)
        return tone.hashCode() + withInsights
    }

    override fun toString(): String {
        return TextJoiner.appendWithSuffix(
            StringBuilder("InsightData(title=").append(title).append(", summary=").append(summary).append(
                ", dynamics=").append(dynamics).append(", insights=").append(insights).append(", tone="),
            tone,
            ")"
        )
    }
}

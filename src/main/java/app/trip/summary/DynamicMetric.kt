/*
 * Describes one metric row as display strings plus an optional change percentage, sentiment,
 * section and kind, compared and hashed by value. Only current is required text; previous,
 * changePct and section may be null, and equals treats two nulls as a match. InsightData holds a
 * list of these, so its equality and hash depend on these methods.
 */
package app.trip.summary

import logging.ErrorLogHelper
import text.TextJoiner

class DynamicMetric(
    val label: String,
    val current: String,
    val previous: String?,
    val changePct: Double?,
    val sentiment: String,
    val section: String?,
    val kind: String
) {
    /**
     * Two metrics are equal only when all seven fields match, so rows that differ only in section
     * or kind are still distinct.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DynamicMetric) return false
        val otherLabel = other.label
        if (this.label != otherLabel) return false
        if (current != other.current) return false
        if (previous != other.previous) return false
        if (changePct != other.changePct) return false
        if (sentiment != other.sentiment) return false
        if (section != other.section) return false
        if (kind != other.kind) return false
        return true
    }

    /**
     * Uses the same order as equals; each null among previous, changePct and section adds 0 and is
     * then multiplied by 31. kind goes in last without a trailing multiply.
     */
    override fun hashCode(): Int {
        var result = label.hashCode() * 31
        val withCurrent = ErrorLogHelper.combineHash(result, 31, current)
        val withPrevious = (withCurrent + (previous?.hashCode() ?: 0)) * 31
        result = withPrevious
        result = ErrorLogHelper.combineHash((result + (changePct?.hashCode() ?: 0)) * 31, 31, sentiment)
        val withSection = (result + (section?.hashCode() ?: 0)) * 31
        return kind.hashCode() + withSection
    }

    /**
     * Lists the seven fields in declaration order, and a null prints as the text null; kind and
     * the closing parenthesis go to the helper instead of the builder.
     */
    override fun toString(): String {
        return TextJoiner.appendWithSuffix(
            StringBuilder("DynamicMetric(label=").append(label).append(", current=").append(current).append(
                ", previous=").append(previous).append(", changePct=").append(changePct)
                .append(", sentiment=").append(sentiment).append(", section=").append(section).append(
                    ", kind="),
            kind,
            ")"
        )
    }
}

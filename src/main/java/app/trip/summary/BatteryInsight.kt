package app.trip.summary

import insights.InsightResult

/**
 * A cached insight as the dashboard shows it: the battery [level] of its window ("good",
 * "warning", "critical"), its headline, summary and tip lines. The cache keeps no notes.
 */
class BatteryInsight(val level: String, result: InsightResult) {
    val summary: String = result.title
    val detail: String = result.summary
    val items: List<String> = result.lines
    val notes: List<String> = emptyList()
}

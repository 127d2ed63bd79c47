package insights

/** The insight shown on the dashboard: a title, its summary and up to five tip lines. */
data class InsightResult(val title: String, val summary: String, val lines: List<String>)

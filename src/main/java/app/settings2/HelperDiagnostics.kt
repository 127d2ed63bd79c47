package app.settings2

/**
 * Diagnostic data reported by the helper process.
 */
internal data class HelperDiagnostics(
    val alive: Boolean?,
    val seats: List<*>?,
    val battery: List<*>?,
    val blindSpot: List<*>?
)

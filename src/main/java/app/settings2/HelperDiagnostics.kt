package app.settings2

/**
 * Diagnostic data reported by the helper process.
 */
internal data class HelperDiagnostics(
    val alive: Boolean?,
    val batteryFids: List<*>?,
    val cameraFids: List<*>?
)

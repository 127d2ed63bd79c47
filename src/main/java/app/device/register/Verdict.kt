package app.device.register

/**
 * Two verdicts are equal only when contradicted and detail both match.
 */
data class Verdict(
    val contradicted: Boolean,
    val detail: String,
)

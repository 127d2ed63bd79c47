package app.device.register

/**
 * Equality and hashing compare all three names, including fallback.
 */
data class Actions(
    val switch: String,
    val level: String,
    val fallback: String
) {
}

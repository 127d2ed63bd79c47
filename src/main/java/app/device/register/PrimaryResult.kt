package app.device.register

/**
 * Generated equality compares both the outcome and the contradicted flag.
 */
data class PrimaryResult(
    val outcome: CommandOutcome,
    val contradicted: Boolean,
)

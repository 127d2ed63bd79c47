package app.split

/** A launch that failed with a reason. */
data class FailedResult(val reason: String) : LaunchResult() {
    /**
     * Logs read Failed(reason=...) instead of the default FailedResult(reason=...).
     */
    override fun toString(): String = "Failed(reason=$reason)"
}

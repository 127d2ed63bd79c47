package app.split

/** A step that failed with a user-visible reason. */
data class FailResult(val reason: String) : OverlayResult() {
    /**
     * Logs read Fail(reason=...) instead of the default FailResult(reason=...).
     */
    override fun toString(): String = "Fail(reason=$reason)"
}

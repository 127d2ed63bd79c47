package app.cluster

/** Outcome of a single replied call: the decoded [value], its declared [tag], and the return code. */
data class CommandResult(val value: Any?, val tag: String?, val code: Int) {
    /**
     * Nonzero codes print as err plus the code, e.g. err5.
     */
    override fun toString(): String = if (code == 0) (value ?: "ok").toString() else "err$code"
}

package app.settings2

/**
 * Runs the captured suspending call and returns its result.
 */
private class SuspendWrapper(private val flow: R4.F_2) {
    /**
     * Result is untyped, so callers must cast it to the expected type.
     */
    suspend fun invokeSuspend(): Any? = flow.r()
}

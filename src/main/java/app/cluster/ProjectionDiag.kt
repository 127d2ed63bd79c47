/*
 * Immutable snapshot of projection state; the extra accessors only re-expose stored fields, so
 * equality and copy depend on constructor values alone.
 */
package app.cluster

data class Diag(
    val mode: DisplayMode,
    val projectedPackage: String?,
    val vdDisplayId: Int,
    val directDisplayId: Int,
    val overlayAttached: Boolean,
    val attemptInProgress: Boolean,
    val lastFailure: String?,
) {
    /** The names the diagnostics dump reads. */
    val virtualDisplayId: Int get() = vdDisplayId

    fun isOverlayAttached(): Boolean = overlayAttached

    fun isAttemptInProgress(): Boolean = attemptInProgress
}

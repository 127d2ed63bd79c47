/*
 * Immutable snapshot of the left-tap settings, emitted whole by the left-tap collector.
 */
package app.widget

data class LeftTapAppState(
    val enabled: Boolean,
    val packageName: String,
    val label: String,
    val mode: ConnectParams
)

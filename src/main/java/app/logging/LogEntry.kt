/*
 * Holds one log record whose toString gives "timestamp label/tag: message", the layout
 * AppLog.parse reads back.
 */
package app.logging

/** A single log entry. */
data class LogEntry(
    val timestamp: String,
    val level: LogLevel,
    val tag: String,
    val message: String,
) {
    override fun toString(): String = "$timestamp ${level.label}/$tag: $message"
}

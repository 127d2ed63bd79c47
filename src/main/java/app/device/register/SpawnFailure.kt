/*
 * Records a timestamp, DaemonFailure reason and detail text; timestamp simply returns ts.
 */
package app.device.register

internal data class SpawnFailure(val ts: Long, val reason: DaemonFailure, val detail: String) {
    val timestamp: Long get() = ts
}

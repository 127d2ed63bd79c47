package app.cluster

/**
 * One diagnostic probe command and its parameters.
 */
internal data class ProbeCommand(
    val cmd: String,
    val holdSec: Int,
    val watchSec: Int,
    val items: List<String>,
    val what: String?,
    val value: Int,
)

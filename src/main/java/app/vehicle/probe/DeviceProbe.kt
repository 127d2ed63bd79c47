package app.vehicle.probe

/**
 * A device to probe, identified by its label and class name.
 */
data class DeviceProbe(val label: String, val className: String) {
    /**
     * Declared in the body, so equals, hashCode, toString and copy ignore these.
     */
    var resolved: Boolean = false
    var note: String? = null
}

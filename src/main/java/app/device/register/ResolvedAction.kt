/*
 * Pairs an action name with an integer value; equality compares both fields.
 */
package app.device.register

internal data class Resolved(val actionName: String, val value: Int)

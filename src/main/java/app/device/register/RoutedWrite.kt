/*
 * Action name plus integer value; data-class equality and hashing use both.
 */
package app.device.register

internal data class RoutedWrite(val actionName: String, val value: Int)

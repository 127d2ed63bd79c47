/*
 * Couples a SeatGroup with an integer level; equality and hashing use both.
 */
package app.device.register

internal data class SeatCommand(val group: SeatGroup, val level: Int)

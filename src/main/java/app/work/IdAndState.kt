/*
 * Pairs a work id with its state; both fields are mutable.
 */
package app.work

data class IdAndState(var id: String, var state: PaneState)

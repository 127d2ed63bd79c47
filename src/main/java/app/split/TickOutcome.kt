/*
 * Result of one tick: the session, both pane states, and ended and pair-changed flags.
 */
package app.split

data class TickOutcome(
    val sessionEnded: Boolean,
    val narrow: PaneState,
    val wide: PaneState,
    val session: Session,
    val pairChanged: Boolean,
)

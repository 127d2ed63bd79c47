package app.panel

/**
 * A panel whose taps OverlayTouchListener (its modes above 1) counts: [lastTap] is the time of the
 * last release, [pressed] says the previous tap was recent, [refresh] redraws the panel. Nothing in
 * the tree implements it yet.
 */
interface ActionPanel {
    var lastTap: Long
    var pressed: Boolean
    fun refresh()
}

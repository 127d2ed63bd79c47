package app.device.register

/** Bounds of one split37 area (root task) on the screen. */
data class AreaBounds(val left: Int, val top: Int, val right: Int, val bottom: Int)

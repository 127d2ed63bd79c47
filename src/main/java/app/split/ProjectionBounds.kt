package app.split

import app.cluster.ClusterGeometry
import app.cluster.DisplayMode

/** The projected window's place on the cluster display, from the size and offset percentages. */
object ProjectionBounds {
    /**
     * Width and height are percentages of the display; an offset of 0 puts the window at the left
     * (top) edge, 50 centres it and 100 puts it at the right (bottom) edge. OFF, or an empty
     * display or window, gives null.
     */
    @JvmStatic
    fun compute(mode: DisplayMode, w: Int, h: Int, wPct: Int, hPct: Int, xPct: Int, yPct: Int): ClusterGeometry? {
        if (mode == DisplayMode.OFF || w <= 0 || h <= 0) return null
        val width = w * wPct.coerceIn(0, 100) / 100
        val height = h * hPct.coerceIn(0, 100) / 100
        if (width <= 0 || height <= 0) return null
        val x = (w - width) * xPct.coerceIn(0, 100) / 100
        val y = (h - height) * yPct.coerceIn(0, 100) / 100
        return ClusterGeometry(width, height, x, y)
    }
}

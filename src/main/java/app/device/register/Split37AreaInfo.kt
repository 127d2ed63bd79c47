package app.device.register

/**
 * Area mode plus the bounds of the narrow, wide and full areas.
 */
data class Split37AreaInfo(
        val areaMode: Int,
        val narrow: AreaBounds?,
        val wide: AreaBounds?,
        val full: AreaBounds?
)

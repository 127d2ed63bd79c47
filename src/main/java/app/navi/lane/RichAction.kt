package app.navi.lane

/** A collected RemoteViews mutation: a [LaneElementType] op + string value. */
data class RichAction(val viewName: String, val op: LaneElementType, val value: String)

package app.navi.lane

/** A collected RemoteViews mutation: setter method + string value. */
data class RvAction(val viewName: String, val method: String?, val value: String)

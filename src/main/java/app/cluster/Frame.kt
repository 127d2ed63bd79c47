package app.cluster

/** A cluster frame as its (center, left, menu) values. */
data class Frame(val center: Int, val left: Int, val menu: Int?)

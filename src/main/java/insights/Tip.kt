package insights

/** One insight tip; higher [priority] first. */
data class Tip(val priority: Int, val text: String)

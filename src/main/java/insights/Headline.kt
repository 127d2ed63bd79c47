package insights

/** One candidate headline of the insights; the highest [priority] wins, its [tip] leads the tips. */
data class Headline(val title: String, val priority: Int, val summary: String) {
    var tip: String? = null
}

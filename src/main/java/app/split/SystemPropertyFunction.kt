package app.split

/** Function object that forwards to [readSystemProperty]. */
object SystemPropertyFunction : (String) -> String? {
    /**
     * Lets the property reader be passed wherever a (String) -> String? is expected.
     */
    override fun invoke(p0: String): String? = readSystemProperty(p0)
}

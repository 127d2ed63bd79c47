package app.navi.lane

/** A text value together with its name. */
data class NamedText(
    val name: String,
    val value: String
)

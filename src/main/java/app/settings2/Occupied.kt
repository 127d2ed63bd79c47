package app.settings2

/** An occupied key code and the reason it is taken. */
data class Occupied(val keyCode: Int, val reason: String) : KeyCodeCheckResult

package app.settings

/** An app's package name and display label. */
data class AppEntry(val pkg: String, val label: String)

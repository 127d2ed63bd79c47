package app.launcher.ui

/** One launchable app of the launcher panel's list: its package and its label. */
data class AppItem(@JvmField val packageName: String, @JvmField val label: String)

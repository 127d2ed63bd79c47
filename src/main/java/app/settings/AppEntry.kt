/*
 * Pairs a package name with its display label for the app list.
 */
package app.settings

data class AppEntry(
    val packageName: String,
    val label: String
) {
    override fun toString(): String = "AppEntry(pkg=$packageName, label=$label)"
}

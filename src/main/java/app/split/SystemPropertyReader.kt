/*
 * Exposes readSystemProperty as a shared String-to-String function through one singleton instance.
 */
package app.split

internal class SystemPropertyReader : (String) -> String {
    override fun invoke(cmdHelp: String): String = readSystemProperty(cmdHelp)

    companion object {
        val instance = SystemPropertyReader()
    }
}

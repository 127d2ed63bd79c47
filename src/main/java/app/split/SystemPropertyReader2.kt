/*
 * Exposes readSystemProperty as a (String) -> String value that callers can pass around.
 */
package app.split

object SystemPropertyReader2 {
	val read: (String) -> String = ::readSystemProperty
}

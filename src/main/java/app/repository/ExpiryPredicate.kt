/*
 * Kind 0 flags a SessionSnapshot whose endTs is over a week before now; any other kind flags a
 * Long at least 30 s before now.
 */
package app.repository

internal class ExpiryPredicate(private val kind: Int, private val now: Long) : (Any?) -> Any {
    override fun invoke(p1: Any?): Any =
        when (kind) {
            0 -> (p1 as SessionSnapshot).let { snapshot -> now - (snapshot.endTs ?: 0L) > (24 * 7 * 60 * 60 * 1000) }
            else -> now - (p1 as Long) >= 30_000L
        }
}

/*
 * Launch result that carries the session that was placed.
 */
package app.split

data class Placed(val session: Session) : LaunchResult()

/*
 * Function adapter that passes its argument to the pill's onAction (kind 0) or onPick (any other
 * kind), then returns Unit; a wrong argument type throws ClassCastException.
 */
package app.split

class SplitPillActionAdapter(
    private val pill: PillWindow,
    private val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> pill.onAction(arg as PillAction)
            else -> pill.onPick(arg as String)
        }
        return Unit
    }
}

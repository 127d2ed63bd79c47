/*
 * Forwards the value, or null when it equals defaultValue, to onResult: "a" against "a" gives
 * null, and "b" against "a" gives "b".
 */
package app.dradano.ui

/** 所选值与对照值相同时回调 null，否则回调所选值 */
class NullIfUnchangedAction(
    private val onResult: Function1<Any?, Any?>,
    private val value: String?,
    private val defaultValue: String?,
) : Function0<Any?> {
    override fun invoke(): Any? {
        val result = if (value == defaultValue) null else value
        onResult.invoke(result)
        return Unit
    }
}

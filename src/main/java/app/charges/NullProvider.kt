/*
 * A shared function object whose every invocation returns null.
 */
package app.charges

class NullProvider : () -> Any? {
    companion object {
        @JvmField
        val NULL_INSTANCE = NullProvider()
    }

    override operator fun invoke(): Any? = null
}

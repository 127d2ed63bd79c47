package app.init

import app.blindspot.callbacks.ClickCallback

/** A no-argument callback that always yields null. */
object NullProvider : ClickCallback {
    /**
     * Stateless singleton, so one shared instance serves every caller.
     */
    override fun invoke(): Any? = null
}

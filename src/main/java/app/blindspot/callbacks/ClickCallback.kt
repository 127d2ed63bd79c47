package app.blindspot.callbacks

/** A click callback: kotlin's Function0 under the name its implementors use. */
interface ClickCallback : Function0<Any?>

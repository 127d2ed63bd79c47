package app.blindspot.callbacks

/** A no-argument callback: kotlin's Function0 under the name its implementors use. */
interface NoArgFunction : Function0<Any?>

package app.blindspot.callbacks

/** A two-argument callback: kotlin's Function2 under the name its implementors use. */
interface TwoArgFunction : Function2<Any?, Any?, Any?>

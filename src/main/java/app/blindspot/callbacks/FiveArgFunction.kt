package app.blindspot.callbacks

/** A five-argument callback: kotlin's Function5 under the name its implementors use. */
interface FiveArgFunction : Function5<Any?, Any?, Any?, Any?, Any?, Any?>

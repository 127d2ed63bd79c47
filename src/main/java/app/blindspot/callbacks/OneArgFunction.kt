package app.blindspot.callbacks

/** A one-argument callback: kotlin's Function1 under the name its implementors use. */
interface OneArgFunction : Function1<Any?, Any?>

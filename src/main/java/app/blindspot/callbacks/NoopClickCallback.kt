package app.blindspot.callbacks

/** A click callback that does nothing. */
object NoopClickCallback : () -> Unit {
    override fun invoke() = Unit
}

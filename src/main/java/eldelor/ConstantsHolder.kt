package eldelor

import app.blindspot.callbacks.ClickCallback
import kotlin.jvm.internal.m_2

/** Holds a callback narrowed to its lambda class. */
class ConstantsHolder(callback: ClickCallback) {
	/**
	 * The cast throws ClassCastException when the callback is not an m_2.
	 */
	@JvmField
	val function: m_2 = callback as m_2
}

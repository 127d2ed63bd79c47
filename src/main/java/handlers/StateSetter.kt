package handlers

import androidx.compose.runtime.MutableState
import kotlin.math.roundToInt

/** A slider's value into an Int percent state (the display card's size, offset and scale sliders). */
class StateSetter(val state: MutableState<Int>, val kind: Int) : (Float) -> Unit {
    override fun invoke(value: Float) {
        state.value = value.roundToInt()
    }
}

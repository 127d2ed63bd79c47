/*
 * Turns one edited value into a state write. Each kind casts the input to its expected type
 * (Boolean, String or Float). The value is then stored unchanged, dropped if too long, filtered to
 * digits, cleaned as a phone number or rounded to an Int.
 */
package app.automation.ui

import app.automation.MutableState2
import app.blindspot.callbacks.OneArgFunction
import app.phone.PhoneUtils
import kotlin.math.roundToInt

/**
 * Writes an edited value into [state]; [kind] selects how the value is checked or converted first.
 */
class ValueSetter(
    private val kind: Int,
    private val state: MutableState2<Any?>
) : OneArgFunction<Any?> {

    override fun invoke(it: Any?): Any {
        when (kind) {
            0 -> {
                // Kinds 0, 4 and 8 expect a Boolean; null or any other type throws.
                val newValue = it as Boolean
                state.setValue(newValue)
                return Unit
            }
            1, 2, 3, 7, 15, 16 -> {
                // Plain String values
                val newValue = it as String
                state.setValue(newValue)
                return Unit
            }
            4, 8 -> {
                val newValue = it as Boolean
                state.setValue(newValue)
                return Unit
            }
            5 -> {
                val newValue = it as String
                // Text longer than 40 characters is dropped, not truncated, so the state keeps its
                // previous value; exactly 40 is accepted.
                if (newValue.length <= 40) {
                    state.setValue(newValue)
                }
                return Unit
            }
            6 -> {
                val newValue = it as String
                // Same rule with a 200-character limit.
                if (newValue.length <= 200) {
                    state.setValue(newValue)
                }
                return Unit
            }
            9, 10 -> {
                // Keeps only digits, at most three of them
                val input = it as String
                // For example "1a2b34" becomes "123"; an empty result is still written.
                val digitsOnly = input.filter { it.isDigit() }.take(3)
                state.setValue(digitsOnly)
                return Unit
            }
            11, 12 -> {
                val newValue = it as String
                // Kinds 11 and 12 pass true to cleanPhoneNumber, while kinds 13 and 14 pass false.
                val cleaned = PhoneUtils.cleanPhoneNumber(newValue, true)
                state.setValue(cleaned)
                return Unit
            }
            13, 14 -> {
                val newValue = it as String
                val cleaned = PhoneUtils.cleanPhoneNumber(newValue, false)
                state.setValue(cleaned)
                return Unit
            }
            17 -> {
                // Kind 17 stores the input as is, including null or a value of any type.
                state.setValue(it)
                return Unit
            }
            18, 19, 20, 21 -> {
                // Slider value rounded to the nearest Int
                val floatValue = it as Float
                // roundToInt rounds halves up, so 4.5f becomes 5 and 4.4f becomes 4; NaN throws.
                val intValue = floatValue.roundToInt()
                state.setValue(intValue)
                return Unit
            }
            22, 23, 24, 25, 26, 27, 28 -> {
                // Slider value rounded to the nearest Int
                val floatValue = it as Float
                val intValue = floatValue.roundToInt()
                state.setValue(intValue)
                return Unit
            }
            else -> {
                // Generic String handler
                val newValue = it as String
                state.setValue(newValue)
                return Unit
            }
        }
    }
}

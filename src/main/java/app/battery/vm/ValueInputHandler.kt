/*
 * A (String) -> Unit callback for text fields. On every call it rewrites the input into valueState
 * and sets validState to true. Mode 0 filters characters locally, and any other mode delegates to
 * TextUtils2.normalizeNumber with true.
 */
package app.battery.vm

import androidx.compose.runtime.MutableState
import app.util.TextUtils2

class ValueInputHandler(
    private val valueState: MutableState<String>,
    private val validState: MutableState<Boolean>,
    private val mode: Int
) : (String) -> Unit
{

    override fun invoke(input: String) {
        when (mode)
        {
            // For example, "1a2,5." becomes "12,5.". The separators are kept however many of them
            // appear.
            0 ->
            {
                // Keep only digits and decimal separators
                val sanitized = buildString {
                    for (c in input)
                    {
                        if (c.isDigit() || c == '.' || c == ',')
                        {
                            append(c)
                        }
                    }
                }
                this.valueState.value = sanitized
                this.validState.value = true
            }
            else ->
            {
                this.valueState.value = TextUtils2.normalizeNumber(input, true)
                this.validState.value = true
            }
        }
    }
}

package app.util

/** Number entry helpers of the edit forms. */
object TextUtils2 {
    /**
     * Keeps the digits of [input]; with [allowDecimal], also the first decimal separator, written
     * as '.' (a ',' counts as one).
     */
    fun normalizeNumber(input: String, allowDecimal: Boolean): String = buildString {
        var seenSeparator = false
        for (c in input) {
            when {
                c.isDigit() -> append(c)
                allowDecimal && !seenSeparator && (c == '.' || c == ',') -> {
                    append('.')
                    seenSeparator = true
                }
            }
        }
    }
}

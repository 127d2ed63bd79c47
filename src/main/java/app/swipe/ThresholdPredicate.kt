package app.swipe

/**
 * Boolean check over an [OffsetRange]:
 * - mode `0`: whether the start value is above zero;
 * - any other mode: whether the start value is below the end value.
 */
class ThresholdPredicate(
    private val range: OffsetRange,
    private val mode: Int,
) : () -> Boolean {

    /**
     * Mode 0 tests start above zero; every other mode compares start with end.
     */
    override fun invoke(): Boolean = when (mode) {
        0 -> range.start.value > 0f
        else -> range.start.value < range.end.value
    }
}

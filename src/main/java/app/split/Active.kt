/*
 * Active split state: the pair, both pane task ids, and a native-pane flag.
 */
package app.split

data class Active(
    val pair: SplitPair,
    val narrowTaskId: Int,
    val wideTaskId: Int,
    val nativePanes: Boolean,
) : SplitStrategy()

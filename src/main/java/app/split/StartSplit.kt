/*
 * Pill action that asks for a split of the given pair.
 */
package app.split



internal data class StartSplit(val pair: SplitPair) : PillAction()

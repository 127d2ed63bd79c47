/*
 * Wraps a two-, three- or five-argument suspending function behind one collector-and-array
 * signature; each constructor stores a tag that invoke uses to cast it back.
 */
package app.flow

import kotlinx.coroutines.flow.FlowCollector

// Applies the transform to the combined values and emits its result.
class CombineTransform private constructor(private val arity: Int, private val function: Any) :
    suspend (FlowCollector<Any?>, Array<Any?>) -> Unit {
    constructor(function: suspend (Any?, Any?, Any?) -> Any?) : this(0, function)
    constructor(function: suspend (Any?, Any?, Any?, Any?, Any?) -> Any?) : this(1, function)
    constructor(function: suspend (Any?, Any?) -> Any?) : this(2, function)

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(collector: FlowCollector<Any?>, args: Array<Any?>) {
        // Tag 0 takes three elements, 1 takes five, and any other tag takes two; extra elements
        // are ignored and a shorter array throws.
        when (arity) {
            0 -> collector.emit((function as suspend (Any?, Any?, Any?) -> Any?).invoke(args[0], args[1], args[2]))
            1 -> collector.emit((function as suspend (Any?, Any?, Any?, Any?, Any?) -> Any?).invoke(args[0], args[1], args[2], args[3], args[4]))
            else -> collector.emit((function as suspend (Any?, Any?) -> Any?).invoke(args[0], args[1]))
        }
    }
}

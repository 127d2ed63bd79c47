/*
 * Packs four callback bodies into one class, chosen by mode. Modes 0 and 1 run the same loop and
 * differ only in how target is cast. Mode 2 inserts a collection into a list at offset. Any other
 * mode stores a result in a shared Ref.
 */
package app.fetch

import E.E_2
import F.B_2
import G.L_2
import G.O_2
import G.a0_2
import h0.q_2
import o0.d_2
import o0.r_2
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

// One class serves several callbacks; mode selects the body that invoke runs.
class BatchListAction private constructor(
    val mode: Int,
    val offset: Int,
    val target: Any?,
) : Lambda<Any?>(1), (Any?) -> Any? {

    /**
     * Fixes mode at 2, so invoke inserts collection into the list argument at offset.
     */
    constructor(offset: Int, collection: Collection<*>) : this(2, offset, collection)

    /**
     * Only reorders arguments for the primary constructor; a mode other than 0, 1 or 2 reaches the
     * else branch.
     */
    constructor(target: Any?, offset: Int, mode: Int) : this(mode, offset, target)

    override fun invoke(arg: Any?): Any? {
        when (mode) {
            0 -> {
                val scope = arg as L_2
                val info = (target as E_2).a
                val snapshot = q_2.c()
                val observer = if (snapshot != null) snapshot.f() else null
                q_2.f(snapshot, q_2.d(snapshot), observer)
                // Runs info.a times with indices offset, offset+1, and so on; offset 3 with info.a
                // 2 gives indices 3 and 4, while info.a of 0 or less adds nothing.
                for (i in 0 until info.a) {
                    val index = offset + i
                    val packed = O_2.a
                    val holder = scope.b
                    val handle = holder.c
                    // No entry is added for this index when holder.c is null.
                    if (handle != null) scope.a.add(a0_2(handle, index, packed, holder.b))
                }
                return Unit
            }

            1 -> {
                val scope = arg as L_2
                val info = (target as B_2).a
                val snapshot = q_2.c()
                val observer = if (snapshot != null) snapshot.f() else null
                q_2.f(snapshot, q_2.d(snapshot), observer)
                for (i in 0 until info.a) {
                    val index = offset + i
                    val packed = O_2.a
                    val holder = scope.b
                    val handle = holder.c
                    if (handle != null) scope.a.add(a0_2(handle, index, packed, holder.b))
                }
                return Unit
            }

            // List.addAll at an index throws IndexOutOfBoundsException when offset is negative or
            // above the list size, and returns false for an empty collection.
            2 -> return (arg as MutableList<Any?>).addAll(offset, target as Collection<Any?>)

            else -> {
                // The raw nullable result is written to the shared Ref, while the caller receives
                // false in place of null.
                val result = d_2.C(arg as r_2, offset)
                (target as Ref.ObjectRef<Boolean?>).element = result
                return result ?: false
            }
        }
    }
}

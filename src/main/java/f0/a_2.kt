/*
 * Holds five captured values and an Int g in a two-argument function object whose selector f picks
 * one of four targets. invoke forwards the captured values to that target, together with the first
 * argument cast to p_2 and flags derived from g. The second argument is ignored.
 */
package f0

import X.p_2
import androidx.compose.ui.q_2
import kotlin.jvm.internal.Lambda
import w.C_2
import w.D_2
import x.u0_2
import z.n_2

class a_2(
    @JvmField val h: Any?,
    @JvmField val i: Any?,
    @JvmField val j: Any?,
    @JvmField val k: Any?,
    @JvmField val l: Any?,
    @JvmField val g: Int,
    @JvmField val f: Int
) : Lambda<Any?>(2), I4.e_2 {

    /**
     * Fixes f at 2 and moves its parameters into the fields that branch 2 casts back to these same
     * types.
     */
    constructor(
        i: u0_2,
        j: q_2,
        k: C_2,
        l: D_2,
        h: b_2,
        g: Int
    ) : this(h, i, j, k, l, g, 2)

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (f) {
            0 -> {
                val p = p1 as p_2
                // Branch 0 ors in 1 after calling b0, while the other branches or it into g before
                // the call.
                val flags = X.d_2.b0(g) or 1
                (h as b_2).f(i, j, k, l, p, flags)
                return Unit
            }
            1 -> {
                val p = p1 as p_2
                val flags = X.d_2.b0(g or 1)
                androidx.compose.ui.viewinterop.a_2.a(h as I4.c_2, i as q_2, j as I4.c_2, k as I4.c_2, l as I4.c_2, p, flags)
                return Unit
            }
            2 -> {
                val p = p1 as p_2
                val flags = X.d_2.b0(g or 1)
                androidx.compose.animation.a_2.c(i as u0_2, j as q_2, k as C_2, l as D_2, h as b_2, p, flags)
                return Unit
            }
            else -> {
                val p = p1 as p_2
                val flags = X.d_2.b0(g or 1)
                n_2.d(h as z.g_2, i as I4.a_2, j as q_2, k as z.b_2, l as A.b_2, p, flags)
                return Unit
            }
        }
    }
}

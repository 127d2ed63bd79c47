/*
 * Walks a p_2 chain through z, calling l on each link whose x is set and whose p is true, then
 * returns the shared c_2.a. b builds an a_2 that names the reused ID and then runs the same walk
 * on the fragment.
 */
package S1

import R1.p_2

import android.util.Log

object d_2 {

    val a: c_2 = c_2.a

    fun a(fragment: p_2?): c_2 {
        var fragment: p_2? = fragment
        // Visit every ancestor; the shared policy is returned regardless
        while (fragment != null) {
            if (fragment.x != null && fragment.p) {
                fragment.l()
            }
            fragment = fragment.z
        }
        return a
    }

    fun b(fragment: p_2, previousFragmentId: String) {
        val violation =
            a_2(fragment, "Attempting to reuse fragment $fragment with previous ID $previousFragmentId")
        if (Log.isLoggable("FragmentManager", Log.DEBUG)) {
            violation.f.javaClass
        }
        a(fragment)
    }

}

/*
 * Runtime exception that carries a message and exposes the given p_2 as f.
 */
package S1

import R1.p_2

class a_2(fragment: p_2, message: String?) :
    RuntimeException(message) {
    val f: p_2 = fragment
}

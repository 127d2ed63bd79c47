/*
 * Formats degrees with a trailing degree sign, so 45 becomes "45°", and passes that string to
 * N3_2.b from c. When changed masked with 0x11 equals 16 and composer.D() returns true, c calls
 * composer.R() instead; either way it returns v4.o_2.a.
 */
package app.settings2

import D.b0_2
import U.N3_2
import X.p_2

class DegreeButtonContent(val degrees: Int, val variant: Int) : I4.f<b0_2, p_2, Int, v4.o_2> {

    override fun c(scope: b0_2, composer: p_2, changed: Int): v4.o_2 {
        // Both branches make identical calls, so variant picks a branch but never changes the
        // result.
        when (variant) {
            0 -> {
                // Content of the filled button.
                if ((changed and 0x11) == 16 && composer.D()) {
                    composer.R()
                } else {
                    N3_2.b(
                        "$degrees°", null, 0L, 0L, null, null, null, 0L, null,
                        null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070,
                    )
                }
                return v4.o_2.a
            }
            else -> {
                // Content of the outlined button.
                if ((changed and 0x11) == 16 && composer.D()) {
                    composer.R()
                } else {
                    N3_2.b(
                        "$degrees°", null, 0L, 0L, null, null, null, 0L, null,
                        null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070,
                    )
                }
                return v4.o_2.a
            }
        }
    }
}

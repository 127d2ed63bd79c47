package app.launcher.ui

import D.Y_2
import D.u_2
import H2.B_2
import U.A1_2
import U.B2_2
import U.I3_2
import U.N3_2
import U.N_2
import X.Z_2
import X.p_2
import app.callbacks.StateUpdateCallback
import app.norririx.control.ColorUpdater
import app.theme.TextColorsHolder
import com.fenvevia.norririx.R
import com.fenvevia.norririx.UiCallbackLambda

/**
 * Emits, in order: the input bound to queryState, the minimize block only when showMinimizeButton
 * is true, then the list built from items and query.
 */
class LauncherPanel(
    val textStyle: I3_2,
    val showMinimizeButton: Boolean,
    val onMinimizeClick: (Boolean) -> Unit,
    val items: List<AppItem>,
    val query: String,
    val onItemSelected: (String, Boolean) -> Unit,
    val queryState: Z_2<String>,
    val minimizedState: Z_2<Boolean>,
) : (p_2, Int) -> Unit
{
    // With changed = 6, (6 and 3) is 2, so only D() decides whether to skip; any other low-bit
    // value always recomposes.
    override fun invoke(composer: p_2, changed: Int): Unit
    {
        // Skip the whole group when nothing changed and the composer allows skipping
        if ((changed and 3) != 2 || !composer.D())
        {
            val modifier = androidx.compose.foundation.layout.c_2.f(j0.n_2.a, 1f)
            val rowMeasurePolicy = u_2.a(D.j.c, j0.b_2.r, composer, 0)
            val compoundKeyHash = composer.P
            val compositionContext = composer.n()
            val keptModifier = j0.a_2.d(composer, modifier)
            val layoutNodeFactory = H0.i_2.b

            composer.a0()

            // Create a new layout node while inserting, otherwise reuse the existing one
            if (composer.O)
            {
                composer.m(layoutNodeFactory)
            } else
            {
                composer.j0()
            }
            X.d_2.X(H0.i_2.e, composer, rowMeasurePolicy)
            X.d_2.X(H0.i_2.d, composer, compositionContext)

            if (composer.O || composer.M() != compoundKeyHash)
            {
                X.q_2.t(compoundKeyHash, composer, compoundKeyHash, H0.i_2.f)
            }

            X.d_2.X(H0.i_2.c, composer, keptModifier)

            // The input reads queryState, but the list below is keyed on the query parameter, not
            // on this state.
            val text = queryState.value
            val keptShape = J.e_2.a(8f)
            val keptModifier2 = androidx.compose.foundation.layout.c_2.f(j0.n_2.a, 1f)

            composer.W(398381063)
            // Built once and kept in the slot; replaced only when the slot holds X.l_2.a, since no
            // input is checked for changes here.
            var valueSetter = composer.M()

            if (valueSetter == X.l_2.a)
            {
                valueSetter = ColorUpdater(queryState, 15).also { composer.g0(it) }
            }

            composer.q(false)

            B2_2.b(
                text,
                valueSetter as (String) -> Unit,
                keptModifier2,
                false,
                false,
                null,
                LauncherPanelSingletons.TextColorsLambda,
                null,
                null,
                null,
                null,
                null,
                null,
                false,
                null,
                null,
                null,
                true,
                0,
                0,
                null,
                keptShape,
                textStyle,
                composer,
                1573296,
                12582912,
                0,
                1966008
            )

            composer.W(398392853)
            if (showMinimizeButton)
            {
                val keptModifier3 = androidx.compose.foundation.layout.c_2.f(j0.n_2.a, 1f)
                composer.W(398397488)
                // Rebuilt when onMinimizeClick changes; a new minimizedState alone does not
                // replace the cached callback.
                val valueSetter2 = composer.g(onMinimizeClick)
                var tempVal = composer.M()

                if (valueSetter2 || tempVal == X.l_2.a)
                {
                    tempVal = ContentHolder(onMinimizeClick, minimizedState, 0).also { composer.g0(it) }
                }

                composer.q(false)

                // The whole box takes clicks through ContentHolder, while the switch has its own
                // StateUpdateCallback; both use the same onMinimizeClick and minimizedState.
                val modifier4 = androidx.compose.foundation.layout.b_2.k(
                    androidx.compose.foundation.a_2.f(keptModifier3, false, null, tempVal as () -> Unit, 7),
                    0f,
                    4f,
                    1
                )
                val boxMeasurePolicy = Y_2.a(D.j.a, j0.b_2.p, composer, 48)
                val composerHashCode = composer.P
                val compositionLocalMap = composer.n()
                val layoutNodeFactory4 = j0.a_2.d(composer, modifier4)

                composer.a0()

                if (composer.O)
                {
                    composer.m(layoutNodeFactory)
                } else
                {
                    composer.j0()
                }
                X.d_2.X(H0.i_2.e, composer, boxMeasurePolicy)
                X.d_2.X(H0.i_2.d, composer, compositionLocalMap)

                if (composer.O || composer.M() != composerHashCode)
                {
                    X.q_2.t(composerHashCode, composer, composerHashCode, H0.i_2.f)
                }

                X.d_2.X(H0.i_2.c, composer, layoutNodeFactory4)

                // The switch's checked value always comes from minimizedState.
                val checkedState = minimizedState.value

                composer.W(-449784798)
                // Same rule as the box callback: only a changed onMinimizeClick or an empty slot
                // rebuilds it.
                val valueSetter3 = composer.g(onMinimizeClick)
                var tempVal2 = composer.M()

                if (valueSetter3 || tempVal2 == X.l_2.a)
                {
                    tempVal2 = StateUpdateCallback(onMinimizeClick, minimizedState, 3).also { composer.g0(it) }
                }

                composer.q(false)
                // Accent and text colours are read through the composer; the thumb colour is a
                // fixed TextColorsHolder value.
                N_2.a(
                    checkedState,
                    tempVal2 as (Boolean) -> Unit,
                    null,
                    false,
                    A1_2.j(
                        TextColorsHolder.thumbColor,
                        TextColorsHolder.accentColor(composer),
                        TextColorsHolder.textColor(composer),
                        composer
                    ),
                    null,
                    composer,
                    0
                )

                val stringResId = B_2.T((R.string.applauncher_minimize_label), composer)
                val textSize = Z2.u_2.H(13)
                val textColor = TextColorsHolder.textColor(composer)

                N3_2.b(
                    stringResId,
                    null,
                    textColor,
                    textSize,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    null,
                    composer,
                    3072,
                    0,
                    131058
                )

                composer.q(true)
            }

            composer.q(false)

            val modifier5 = androidx.compose.foundation.layout.c_2.h(j0.n_2.a, 8f)
            D.c_2.b(composer, modifier5)

            val modifier6 = androidx.compose.foundation.layout.c_2.h(
                androidx.compose.foundation.layout.c_2.f(j0.n_2.a, 1f),
                320f
            )
            composer.W(398438758)
            // `or` rather than `||` runs all three checks on every pass, even when an earlier one
            // already reports a change.
            val tempValue = composer.i(items) or composer.g(query)
            val inputsChanged = tempValue or composer.g(onItemSelected)
            var lazyVal = composer.M()

            // Rebuild the list content when the items, the query or the callback changed
            if (inputsChanged || lazyVal == X.l_2.a)
            {
                // Captures items, query and onItemSelected, so a stale instance would keep the old
                // list; hence the three-way check above.
                lazyVal = UiCallbackLambda(items, query, onItemSelected, 3).also { composer.g0(it) }
            }

            composer.q(false)

            z0.c_2.b(modifier6, null, null, false, null, null, null, false, lazyVal as (Any?) -> Unit, composer, 6, 254)

            composer.q(true)
        } else
        {
            com.fenvevia.norririx.R()
        }
    }
}

/*
 * Builds the fields of an automation URL form as a two-argument composable lambda; which public
 * constructor was called fixes the kind. Kind 0 lays out two text fields in a column spaced 8f:
 * the first is bound to urlText, the second to minimized read as a String. Any other kind lays out
 * one URL field, a gap, and a clickable row holding a checkbox bound to minimized read as a
 * Boolean. Each field and the checkbox write back through a StateChangeCallback that is kept
 * across calls; the row writes through a StateClickCallback.
 */
package app.automation.ui

import U.A1_2
import U.B2_2
import U.N3_2
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.fenvevia.norririx.R
import theme.AppColors

class AutomationUrlPanel private constructor(
    val kind: Int,
    val readOnly: Boolean,
    val colors: TextFieldColors,
    val urlText: MutableState<String>,
    val minimized: MutableState<*>
) : (Any?, Any?) -> Any? {

    /**
     * This ordering (colors before urlText) yields kind 1, the single URL field with the checkbox
     * row; minimized must then hold a Boolean.
     */
    constructor(readOnly: Boolean, colors: TextFieldColors, urlText: MutableState<String>, minimized: MutableState<*>) :
        this(1, readOnly, colors, urlText, minimized)

    /**
     * This ordering (urlText before colors) yields kind 0, the two-field column; minimized must
     * then hold a String.
     */
    constructor(readOnly: Boolean, urlText: MutableState<String>, colors: TextFieldColors, minimized: MutableState<*>) :
        this(0, readOnly, colors, urlText, minimized)

    override fun invoke(arg1: Any?, arg2: Any?): Any? {
        return when (kind) {
            0 -> {
                val composer = arg1 as X.p_2
                // The same arg2 check as in the other panels: a low two-bit value of 2 with
                // composer.D() true runs only R.
                if (((arg2 as Number).toInt() and 3) == 2 && composer.D()) {
                    composer.R()
                } else {
                    val spacing = 8f
                    val arrangement = D.j.g(spacing)
                    val modifier = Modifier
                    // Column node holding the two text fields
                    val columnPolicy = D.u_2.a(arrangement, j0.b_2.r, composer, 6)
                    val columnKeyHash = composer.P
                    val columnLocals = composer.n()
                    val columnModifier = j0.a_2.d(composer, modifier)
                    val nodeFactory = H0.i_2.b
                    composer.a0()
                    if (composer.O) {
                        composer.m(nodeFactory)
                    } else {
                        composer.j0()
                    }
                    X.d_2.X(H0.i_2.e, composer, columnPolicy)
                    X.d_2.X(H0.i_2.d, composer, columnLocals)
                    val setKeyHash = H0.i_2.f
                    if (composer.O || composer.M() != columnKeyHash) {
                        X.q_2.t(columnKeyHash, composer, columnKeyHash, setKeyHash)
                    }
                    X.d_2.X(H0.i_2.c, composer, columnModifier)
                    val text = urlText
                    val value = text.value
                    // The first field is flagged for any non-empty text while editable. For
                    // example, "  " has length 2, so it is flagged; a read-only panel never flags
                    // it.
                    val isError = text.value.length > 0 && !readOnly
                    val shape = J.e_2.a(spacing)
                    val fieldModifier = androidx.compose.foundation.layout.c_2.f(modifier, 1.0f)
                    composer.W(658549905)
                    // The callback is rebuilt when g reports a new urlText or on the first pass.
                    // It wraps urlText with code 5.
                    val textChanged = composer.g(text)
                    var onValueChange = composer.M()
                    val empty = Composer.Empty
                    if (textChanged || onValueChange == empty) {
                        onValueChange = StateChangeCallback(text, 5)
                        composer.g0(onValueChange)
                    }
                    val onTextChange = onValueChange as Function1<*, *>
                    composer.q(false)
                    val label = AutomationComposables.primaryFieldLabel
                    B2_2.b(value, onTextChange, fieldModifier, false, false, null, label, null, null, null, null, null,
                        null, isError, null, null, null, true, 0, 0, null, shape, colors, composer, 1573248, 12582912, 0,
                        1957816)
                    val secondState = minimized
                    // The cast requires a String-valued state in kind 0; a Boolean value throws
                    // ClassCastException here.
                    val secondValue = secondState.value as String
                    val secondShape = J.e_2.a(spacing)
                    val secondModifier = androidx.compose.foundation.layout.c_2.f(modifier, 1.0f)
                    composer.W(658566673)
                    val secondChanged = composer.g(secondState)
                    var onSecondChange = composer.M()
                    if (secondChanged || onSecondChange == empty) {
                        // This wraps the second state with code 6, so the two fields never share
                        // one callback object.
                        onSecondChange = StateChangeCallback(secondState, 6)
                        composer.g0(onSecondChange)
                    }
                    val onSecondTextChange = onSecondChange as Function1<*, *>
                    composer.q(false)
                    // This field always passes false as its error flag and 3 where the first field
                    // passed 0, regardless of text or readOnly.
                    B2_2.b(secondValue, onSecondTextChange, secondModifier, false, false, null,
                        AutomationComposables.secondaryFieldLabel, null, null, null, null, null, null, false, null, null,
                        null, false, 3, 0, null, secondShape, colors, composer, 1573248, 100663296, 0, 1834936)
                    // This closes the column. Each W group was already closed by the q(false)
                    // after its callback.
                    composer.q(true)
                }
                Unit
            }
            else -> {
                val composer = arg1 as X.p_2
                if (((arg2 as Number).toInt() and 3) == 2 && composer.D()) {
                    composer.R()
                } else {
                    val modifier = Modifier
                    // Column node holding the URL field and the minimize row
                    val columnPolicy = D.u_2.a(D.j.c, j0.b_2.r, composer, 0)
                    val columnKeyHash = composer.P
                    val columnLocals = composer.n()
                    val columnModifier = j0.a_2.d(composer, modifier)
                    val nodeFactory = H0.i_2.b
                    composer.a0()
                    if (composer.O) {
                        composer.m(nodeFactory)
                    } else {
                        composer.j0()
                    }
                    val setMeasurePolicy = H0.i_2.e
                    X.d_2.X(setMeasurePolicy, composer, columnPolicy)
                    val setLocals = H0.i_2.d
                    X.d_2.X(setLocals, composer, columnLocals)
                    val setKeyHash = H0.i_2.f
                    if (composer.O || composer.M() != columnKeyHash) {
                        X.q_2.t(columnKeyHash, composer, columnKeyHash, setKeyHash)
                    }
                    val setModifier = H0.i_2.c
                    X.d_2.X(setModifier, composer, columnModifier)
                    val text = urlText
                    val value = text.value
                    // Unlike kind 0, this uses isBlank: "   " is blank and not flagged, while kind
                    // 0 would flag it. "a" is flagged by both kinds when editable.
                    val isError = !text.value.isBlank() && !readOnly
                    val spacing = 8f
                    val shape = J.e_2.a(spacing)
                    val keyboardOptions = K.Z_2(null, 5, 0, 123)
                    val fieldModifier = androidx.compose.foundation.layout.c_2.f(modifier, 1.0f)
                    composer.W(-882297632)
                    // No input is compared here. Each callback in this branch is built only when
                    // the read value is Composer.Empty, and the stored one is used on later
                    // passes.
                    var onValueChange = composer.M()
                    val empty = Composer.Empty
                    if (onValueChange == empty) {
                        // The URL field writes through code 7, distinct from the 5 and 6 used in
                        // kind 0.
                        onValueChange = StateChangeCallback(text, 7)
                        composer.g0(onValueChange)
                    }
                    val onTextChange = onValueChange as Function1<*, *>
                    composer.q(false)
                    B2_2.b(value, onTextChange, fieldModifier, false, false, null, AutomationComposables.urlFieldLabel,
                        null, null, null, null, null, null, isError, null, keyboardOptions, null, true, 0, 0, null, shape,
                        colors, composer, 1573296, 12779520, 0, 1925048)
                    // The 8f spacing from the field shape is reused for the element between the
                    // URL field and the row.
                    D.c_2.b(composer, androidx.compose.foundation.layout.c_2.h(modifier, spacing))
                    val rowBase = androidx.compose.foundation.layout.c_2.f(modifier, 1.0f)
                    composer.W(-882276760)
                    var onRowClick = composer.M()
                    val minimizedState = minimized
                    if (onRowClick == empty) {
                        // A tap anywhere on the row runs StateClickCallback with code 15 on
                        // minimized, and the checkbox uses StateChangeCallback with code 8 on the
                        // same state, so both paths write one value.
                        onRowClick = StateClickCallback(minimizedState, 15)
                        composer.g0(onRowClick)
                    }
                    val rowClick = onRowClick as Function0<*>
                    composer.q(false)
                    val clickableRow = androidx.compose.foundation.layout.b_2.k(
                        androidx.compose.foundation.a_2.f(rowBase, false, null, rowClick, 7), 0.0f, 4f, 1)
                    // Clickable row node with the checkbox and its label
                    val rowAlignment = j0.b_2.p
                    val rowPolicy = D.Y_2.a(D.j.a, rowAlignment, composer, 48)
                    val rowKeyHash = composer.P
                    val rowLocals = composer.n()
                    val rowModifier = j0.a_2.d(composer, clickableRow)
                    composer.a0()
                    if (composer.O) {
                        composer.m(nodeFactory)
                    } else {
                        composer.j0()
                    }
                    X.d_2.X(setMeasurePolicy, composer, rowPolicy)
                    X.d_2.X(setLocals, composer, rowLocals)
                    if (composer.O || composer.M() != rowKeyHash) {
                        X.q_2.t(rowKeyHash, composer, rowKeyHash, setKeyHash)
                    }
                    X.d_2.X(setModifier, composer, rowModifier)
                    // Kind 1 reads minimized as a Boolean; a String-valued state throws here.
                    val checked = minimizedState.value as Boolean
                    composer.W(2094506816)
                    var onCheckedChange = composer.M()
                    if (onCheckedChange == empty) {
                        onCheckedChange = StateChangeCallback(minimizedState, 8)
                        composer.g0(onCheckedChange)
                    }
                    val checkedCallback = onCheckedChange as Function1<*, *>
                    composer.q(false)
                    U.N_2.a(checked, checkedCallback, null, false,
                        A1_2.j(AppColors.accent, AppColors.outline(composer), AppColors.textPrimary(composer), composer),
                        null, composer, 48)
                    val label = H2.B_2.T(R.string.automation_url_minimize_label, composer)
                    val labelSize = Z2.u_2.H(13)
                    N3_2.b(label, null, AppColors.textPrimary(composer), labelSize, null, null, null, 0L, null, null, 0L, 0,
                        false, 0, 0, null, null, composer, 3072, 0, 131058)
                    // The first q(true) closes the checkbox row; the next closes the column opened
                    // at the top of this branch.
                    composer.q(true)
                    composer.q(true)
                }
                Unit
            }
        }
    }
}

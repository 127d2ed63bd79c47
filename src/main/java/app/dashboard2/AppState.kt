package app.dashboard2

import D.Y_2
import D.a0_2
import D.j
import D.o_2
import H0.i_2
import U.A1_2
import U.E_2
import U.M_2
import U.N3_2
import U.V2_2
import U.W_2
import U.k1_2
import U.p1_2
import X.d_2
import X.j0_2
import X.o0_2
import X.p_2
import Z2.u_2
import android.media.AudioAttributes
import android.view.View
import androidx.compose.foundation.layout.c_2
import app.actions.ActionWrapper
import app.cards.ChannelCardBody
import app.cards.ChannelCardRestart
import app.cards.LabeledTextRestart
import app.cards.TitledSectionBody
import app.cards.ValuesRestart
import app.chips.RestartGroup
import app.chips.TextContent
import app.chips.ValuesContent
import app.db.ParamBinder
import app.dialogs.TitledSectionRestart
import app.logging.AppLog
import app.theme.AppColors
import wrappers.g_2
import f2.Q
import androidx.compose.ui.h_2
import androidx.compose.ui.n_2
import androidx.compose.ui.q_2
import q0.s_2

/**
 * Binds [args] to the statement, one-based. A null array binds nothing.
 */
fun bindArgs(binder: ParamBinder, args: Array<Any?>?) {
    // A null array binds nothing, while an empty array also binds nothing but passes this check.
    if (args == null) return
    args.forEachIndexed { idx, a ->
        val i = idx + 1
        when (a) {
            // Int, Short and Byte are widened to Long, Float to Double, and Boolean is stored as 1
            // or 0. Any other type throws without undoing the earlier bindings.
            null -> binder.bindNull(i)
            is Long -> binder.bindLong(i, a)
            is Int -> binder.bindLong(i, a.toLong())
            is Short -> binder.bindLong(i, a.toLong())
            is Byte -> binder.bindLong(i, a.toLong())
            is Double -> binder.bindDouble(a, i)
            is Float -> binder.bindDouble(a.toDouble(), i)
            is String -> binder.bindString(i, a)
            is Boolean -> binder.bindLong(i, if (a) 1L else 0L)
            is ByteArray -> binder.bindBlob(i, a)
            else -> throw IllegalArgumentException(
                "Cannot bind $a at index $i Supported types: Null, ByteArray, Float, Double, Long, Int, Short, Byte, String"
            )
        }
    }
}

/**
 * Clickable full-width card with three labelled values and a half-transparent accent border.
 */
fun showChannelCard(
    label: String,
    labelColor: Long,
    valueLabel: String,
    valueLabelColor: Long,
    value: String,
    valueColor: Long,
    accent: Long,
    onClick: I4.a_2,
    composer: p_2,
    changed: Int,
) {
    composer.Y(-1233006233)
    // Each argument has a three-bit slot in dirty, starting at bit 1. For label, 2 means g(label)
    // was false and 4 means it was true. A caller that has already filled a slot in changed skips
    // the check for that argument.
    var dirty = if ((changed and 6) == 0) (if (composer.g(label)) 4 else 2) or changed else changed
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.f(labelColor)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composer.g(valueLabel)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (composer.f(valueLabelColor)) 2048 else 1024)
    }
    if ((changed and 0x6000) == 0) {
        dirty = dirty or (if (composer.g(value)) 16384 else 8192)
    }
    if ((0x30000 and changed) == 0) {
        dirty = dirty or (if (composer.f(valueColor)) 131072 else 65536)
    }
    if ((0x180000 and changed) == 0) {
        dirty = dirty or (if (composer.f(accent)) 1048576 else 524288)
    }
    if ((0xc00000 and changed) == 0) {
        dirty = dirty or (if (composer.i(onClick)) 8388608 else 4194304)
    }
    // Skip when no argument changed.
    if ((0x492493 and dirty) == 4793490 && composer.D()) {
        // 0x492493 keeps bit 0 plus the low bit of all eight slots. 4793490 is 0x492492, which
        // requires every slot to hold its lower value (2, 16, 128, …) and bit 0 to be clear.
        composer.R()
    } else {
        val shape = J.e_2.a(12)
        val colors: E_2 = A1_2.i(AppColors.cardBackground(composer), composer)
        val border = Z0.b_2.b(1.5f, s_2.c(0.5f, accent))
        val modifier: q_2 = c_2.f(n_2.a, 1.0f)
        composer.W(1980079925)
        // Bits 22 to 24 hold the onClick slot. 8388608 (0x800000) means i(onClick) reported a
        // change, so the stored wrapper is replaced.
        val onClickChanged = (dirty and 0x1c00000) == 8388608
        var clickAction = composer.M()
        // The wrapper is rebuilt only on a change or when the stored value is the X.l_2.a marker.
        // Otherwise the same instance is reused across calls.
        if (onClickChanged || clickAction === X.l_2.a) {
            clickAction = ActionWrapper(onClick, 16)
            composer.g0(clickAction)
        }
        val rememberedClick = clickAction as I4.a_2
        composer.q(false)
        A1_2.c(
            androidx.compose.foundation.a_2.f(modifier, false, null, rememberedClick, 7), shape, colors, null, border,
            g_2.b(1403697369, ChannelCardBody(label, labelColor, valueLabel, valueLabelColor, value, valueColor), composer),
            composer, 196608, 8,
        )
    }
    // This runs on both the skip and draw paths, so a later rerun gets the same arguments and the
    // original changed.
    val scope: o0_2? = composer.v()
    if (scope != null) {
        scope.d = ChannelCardRestart(label, labelColor, valueLabel, valueLabelColor, value, valueColor, accent, onClick, changed)
    }
}

/**
 * Returns [set] once built, or the shared empty instance when it holds nothing.
 */
fun buildOrEmpty(set: x4.g_2): x4.g_2 {
    val backing = set.f
    backing.b()
    // An empty set yields the shared x4.g_2.g rather than the argument, so callers must not rely
    // on getting set back.
    return if (backing.n <= 0) x4.g_2.g else set
}

/**
 * Shows a titled section that is dismissed through [onDismiss].
 */
fun showTitledSection(
    title: String,
    titleColor: Long,
    onDismiss: I4.a_2,
    content: f0.b_2,
    composer: p_2,
    changed: Int,
) {
    composer.Y(-1200477171)
    var dirty = if ((changed and 6) == 0) (if (composer.g(title)) 4 else 2) or changed else changed
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.f(titleColor)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composer.i(onDismiss)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (composer.i(content)) 2048 else 1024)
    }
    // 0x493 keeps bit 0 plus the low bits of the four slots, and 1170 (0x492) means none of them
    // changed.
    if ((dirty and 0x493) == 1170 && composer.D()) {
        composer.R()
    } else {
        // (dirty shr 6) and 0xe moves the onDismiss slot (bits 7 to 9) into slot 0 for u_2.e.
        u_2.e(
            onDismiss, g1.o_2(3),
            g_2.b(574127204, TitledSectionBody(onDismiss, titleColor, title, content), composer),
            composer, ((dirty shr 6) and 0xe) or 0x1b0, 0,
        )
    }
    val scope: o0_2? = composer.v()
    if (scope != null) {
        scope.d = TitledSectionRestart(title, titleColor, onDismiss, content, changed)
    }
}

fun buildExteriorAttributes(usage: Int, contentType: Int, flags: Int, streamType: Int): AudioAttributes {
    // Only the legacy stream type goes through the builder. Usage, content type and flags are
    // written afterwards, by field name, onto the built object.
    val attrs = AudioAttributes.Builder().setLegacyStreamType(streamType).build()
    setIntField(attrs, "mUsage", usage)
    setIntField(attrs, "mContentType", contentType)
    setIntField(attrs, "mFlags", flags)
    AppLog.info(
        "ExteriorAudio",
        "exterior attrs built: stream=$streamType usage=$usage content=$contentType " +
            "flags=0x${flags.toString(16)} tag=channel_57_external_voice"
    )
    return attrs
}

/**
 * Clickable full-width card showing three optional values.
 */
fun showDoubleTriple(
    first: Double?,
    second: Double?,
    third: Double?,
    accent: Long,
    onClick: I4.a_2,
    composer: p_2,
    changed: Int,
) {
    composer.Y(-475010938)
    var dirty = if ((changed and 6) == 0) (if (composer.g(first)) 4 else 2) or changed else changed
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.g(second)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composer.g(third)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (composer.f(accent)) 2048 else 1024)
    }
    if ((changed and 0x6000) == 0) {
        dirty = dirty or (if (composer.i(onClick)) 16384 else 8192)
    }
    // 9362 is 0x2492: five slots, all unchanged, with bit 0 clear.
    if ((dirty and 0x2493) == 9362 && composer.D()) {
        composer.R()
    } else {
        val shape = J.e_2.a(12)
        val colors: E_2 = A1_2.i(AppColors.cardBackground(composer), composer)
        val border = Z0.b_2.b(1.5f, s_2.c(0.5f, accent))
        val modifier: q_2 = c_2.f(n_2.a, 1.0f)
        composer.W(1387605655)
        // 16384 (0x4000) in the onClick slot (mask 0xe000) means a change, which forces a new
        // wrapper.
        val onClickChanged = (dirty and 0xe000) == 16384
        var clickAction = composer.M()
        if (onClickChanged || clickAction === X.l_2.a) {
            clickAction = ActionWrapper(onClick, 17)
            composer.g0(clickAction)
        }
        val rememberedClick = clickAction as I4.a_2
        composer.q(false)
        A1_2.c(
            androidx.compose.foundation.a_2.f(modifier, false, null, rememberedClick, 7), shape, colors, null, border,
            g_2.b(11861460, ValuesContent(first, second, third, 9), composer),
            composer, 196608, 8,
        )
    }
    val scope: o0_2? = composer.v()
    if (scope != null) {
        scope.d = ValuesRestart(first, second, third, accent, onClick, changed, 2)
    }
}

/** Throws unless 0 <= [index] < [size]. */
fun checkIndex(index: Int, size: Int) {
    if (index < 0 || index >= size) {
        throw IndexOutOfBoundsException("index: $index, size: $size")
    }
}

/**
 * Shows the loaded content of [state]; does nothing while it is not in the loaded state.
 */
fun showStateContent(
    state: z.m_2,
    onClick: I4.a_2,
    modifier: q_2?,
    content: A.b_2,
    composer: p_2,
    changed: Int,
) {
    composer.Y(645832757)
    val dirty = if ((changed and 6) == 0) (if (composer.g(state)) 4 else 2) or changed else changed
    // OR-ing 0x180 fills the modifier slot so it never blocks the skip. The draw path ignores
    // modifier and uses n_2.a.
    var dirty2 = (if ((changed and 0x30) == 0) dirty or (if (composer.i(onClick)) 32 else 16) else dirty) or 0x180
    if ((changed and 0xc00) == 0) {
        dirty2 = dirty2 or (if (composer.i(content)) 2048 else 1024)
    }
    val usedModifier: q_2?
    if ((dirty2 and 0x493) == 1170 && composer.D()) {
        composer.R()
        usedModifier = modifier
    } else {
        val empty = n_2.a
        val current = state.a.getValue() as z.l_2
        // This returns before the registration at the end of the function, so the rerun is
        // registered here with the final argument 0.
        if (current !is z.k) {
            val scope: o0_2? = composer.v()
            if (scope != null) {
                scope.d = z.a_2(state, onClick, empty, content, changed, 0)
            }
            return
        }
        val currentChanged = composer.g(current)
        var wrapped = composer.M()
        // The wrapper is rebuilt only when g(current) reports a change or the stored value is the
        // X.l_2.a marker.
        if (currentChanged || wrapped === X.l_2.a) {
            wrapped = z.g_2(Z.e_2.R(current.a))
            composer.g0(wrapped)
        }
        // 0x1ff0 passes the onClick, modifier and content slots through at the same positions.
        z.n_2.c(wrapped as z.g_2, onClick, empty, content, composer, dirty2 and 0x1ff0)
        usedModifier = empty
    }
    val scope: o0_2? = composer.v()
    if (scope != null) {
        scope.d = z.a_2(state, onClick, usedModifier, content, changed, 1)
    }
}

/** Throws unless 0 <= [index] <= [size]. */
fun checkInsertIndex(index: Int, size: Int) {
    // Unlike checkIndex, index == size is accepted: for size 4, index 4 passes.
    if (index < 0 || index > size) {
        throw IndexOutOfBoundsException("index: $index, size: $size")
    }
}

/**
 * Box holding [content] under the content of [state]; the gesture handler is attached only when
 * [gesturesEnabled] is set.
 */
fun showBoxedContent(
    state: z.m_2,
    onClick: I4.a_2,
    stateContent: A.b_2,
    modifier: q_2,
    gesturesEnabled: Boolean,
    content: f0.b_2,
    composer: p_2,
    changed: Int,
) {
    composer.Y(-84584070)
    var dirty = if ((changed and 6) == 0) (if (composer.g(state)) 4 else 2) or changed else changed
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.i(onClick)) 32 else 16)
    }
    // 0xc00 fills the modifier slot, and the draw path uses n_2.a instead of modifier.
    var dirty2 = (if ((changed and 0x180) == 0) dirty or (if (composer.i(stateContent)) 256 else 128) else dirty) or 0xc00
    if ((changed and 0x6000) == 0) {
        dirty2 = dirty2 or (if (composer.h(gesturesEnabled)) 16384 else 8192)
    }
    if ((0x30000 and changed) == 0) {
        dirty2 = dirty2 or (if (composer.i(content)) 131072 else 65536)
    }
    val usedModifier: q_2
    if ((0x12493 and dirty2) == 74898 && composer.D()) {
        composer.R()
        usedModifier = modifier
    } else {
        val empty = n_2.a
        val boxModifier: q_2 = if (gesturesEnabled) B0.E_2.a(empty, z.f.a, z.d_2(state, null)) else empty
        val measurePolicy = o_2.e(j0.b_2.f, true)
        val keyHash = composer.P
        val localMap: j0_2 = composer.n()
        val materialized: q_2 = j0.a_2.d(composer, boxModifier)
        val nodeFactory = i_2.b
        composer.a0()
        if (composer.O) {
            composer.m(nodeFactory)
        } else {
            composer.j0()
        }
        d_2.X(i_2.e, composer, measurePolicy)
        d_2.X(i_2.d, composer, localMap)
        val setKeyHash = i_2.f
        // The key hash is written on insert or when the stored value differs from composer.P.
        if (composer.O || composer.M() != keyHash) {
            X.q_2.t(keyHash, composer, keyHash, setKeyHash)
        }
        d_2.X(i_2.c, composer, materialized)
        // (dirty2 shr 15) and 0xe moves the content slot (bits 16 to 18) to slot 0. Content is
        // emitted before the state content, so swapping these two calls swaps their layering.
        content.invoke(composer, (dirty2 shr 15) and 0xe)
        // (dirty2 shl 3) and 0x1c00 moves the stateContent slot from bits 7 to 9 up to bits 10 to
        // 12, because showStateContent takes modifier in between.
        showStateContent(state, onClick, null, stateContent, composer, (dirty2 and 0x7e) or ((dirty2 shl 3) and 0x1c00))
        composer.q(true)
        usedModifier = empty
    }
    val scope: o0_2? = composer.v()
    if (scope != null) {
        scope.d = M_2(state, onClick, stateContent, usedModifier, gesturesEnabled, content, changed)
    }
}

/** Throws unless 0 <= [fromIndex] <= [toIndex] <= [size]. */
fun checkRange(fromIndex: Int, toIndex: Int, size: Int) {
    // Bounds are checked before order, so (-1, 2, 5) throws IndexOutOfBoundsException. (3, 2, 5)
    // passes the bounds and throws IllegalArgumentException.
    if (fromIndex < 0 || toIndex > size) {
        throw IndexOutOfBoundsException("fromIndex: $fromIndex, toIndex: $toIndex, size: $size")
    }
    if (fromIndex > toIndex) {
        throw IllegalArgumentException("fromIndex: $fromIndex > toIndex: $toIndex")
    }
}

/** Packs two floats into one long: [first] in the high 32 bits, [second] in the low 32 bits. */
fun packFloats(first: Float, second: Float): Long {
    val high = first.toRawBits().toLong()
    // The mask drops the sign extension of negative raw bits. For example, -1.0f is 0xBF800000 and
    // would otherwise fill the high word. packFloats(1.0f, 2.0f) gives 0x3F80000040000000.
    return (second.toRawBits().toLong() and 0xffffffffL) or (high shl 32)
}

/**
 * Extent of the visible children: their count, or their measured span when [byDistance] is set.
 */
fun computeExtent(
    state: Q,
    helper: N1.f,
    startChild: View?,
    endChild: View?,
    layoutManager: f2.F_2,
    byDistance: Boolean,
): Int {
    // This returns 0 when either count is zero or either child is null.
    if (layoutManager.v() != 0 && state.b() != 0 && startChild != null && endChild != null) {
        if (!byDistance) {
            // The count is inclusive: positions 3 and 7 give 5.
            return Math.abs(f2.F_2.F(startChild) - f2.F_2.F(endChild)) + 1
        }
        val span = helper.b(endChild) - helper.e(startChild)
        // The measured span is capped at helper.l().
        return Math.min(helper.l(), span)
    }
    return 0
}

/**
 * Offset of the visible children: the number of items before them, or that count scaled by the
 * average child size when [byDistance] is set. [reverse] counts from the end.
 */
fun computeOffset(
    state: Q,
    helper: N1.f,
    startChild: View?,
    endChild: View?,
    layoutManager: f2.F_2,
    byDistance: Boolean,
    reverse: Boolean,
): Int {
    if (layoutManager.v() != 0 && state.b() != 0 && startChild != null && endChild != null) {
        val minPosition = Math.min(f2.F_2.F(startChild), f2.F_2.F(endChild))
        val maxPosition = Math.max(f2.F_2.F(startChild), f2.F_2.F(endChild))
        val itemsBefore = if (reverse) {
            // Counting from the end, 20 items with maxPosition 14 gives 5. max(0, …) keeps both
            // branches non-negative.
            Math.max(0, state.b() - maxPosition - 1)
        } else {
            Math.max(0, minPosition)
        }
        if (!byDistance) {
            return itemsBefore
        }
        // This is itemsBefore times the average child size, plus helper.k() -
        // helper.e(startChild). With 5 items before and 300 px spread over 3 children, the first
        // term is 500.
        return Math.round(
            itemsBefore *
                (Math.abs(helper.b(endChild) - helper.e(startChild)).toFloat() /
                    (Math.abs(f2.F_2.F(startChild) - f2.F_2.F(endChild)) + 1)) +
                (helper.k() - helper.e(startChild))
        )
    }
    return 0
}

/**
 * Total range: the item count, or the item count times the average child size when [byDistance] is set.
 */
fun computeRange(
    state: Q,
    helper: N1.f,
    startChild: View?,
    endChild: View?,
    layoutManager: f2.F_2,
    byDistance: Boolean,
): Int {
    if (layoutManager.v() != 0 && state.b() != 0 && startChild != null && endChild != null) {
        if (!byDistance) {
            return state.b()
        }
        // The average child size is multiplied by the item count and then truncated: 300 px over 3
        // children with 20 items gives 2000.
        return ((helper.b(endChild) - helper.e(startChild)).toFloat() /
            (Math.abs(f2.F_2.F(startChild) - f2.F_2.F(endChild)) + 1) * state.b()).toInt()
    }
    return 0
}

/**
 * Row with an icon and a text; the icon goes after the text when [iconAfter] is set.
 * Bit 4 of [defaults] makes [iconAfter] default to false.
 */
fun showLabeledText(
    icon: v0.f,
    text: String,
    iconAfter: Boolean,
    composer: p_2,
    changed: Int,
    defaults: Int,
) {
    var trailingIcon = iconAfter
    composer.Y(1489955828)
    var dirty = if ((changed and 6) == 0) (if (composer.g(icon)) 4 else 2) or changed else changed
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.g(text)) 32 else 16)
    }
    val iconAfterDefault = defaults and 4
    if (iconAfterDefault != 0) {
        // When the default bit (value 4) is set, the slot is filled with 0x180 so the absent
        // argument is never compared.
        dirty = dirty or 0x180
    } else if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composer.h(trailingIcon)) 256 else 128)
    }
    if ((dirty and 0x93) == 146 && composer.D()) {
        composer.R()
    } else {
        if (iconAfterDefault != 0) {
            // The default is applied only on the draw path. The restart passes defaults along, so
            // a rerun applies it again.
            trailingIcon = false
        }
        val vertical: h_2 = j0.b_2.p
        val empty = n_2.a
        val measurePolicy: a0_2 = Y_2.a(j.a, vertical, composer, 48)
        val keyHash = composer.P
        val localMap: j0_2 = composer.n()
        val materialized: q_2 = j0.a_2.d(composer, empty)
        val nodeFactory = i_2.b
        composer.a0()
        if (composer.O) {
            composer.m(nodeFactory)
        } else {
            composer.j0()
        }
        d_2.X(i_2.e, composer, measurePolicy)
        d_2.X(i_2.d, composer, localMap)
        val setKeyHash = i_2.f
        if (composer.O || composer.M() != keyHash) {
            X.q_2.t(keyHash, composer, keyHash, setKeyHash)
        }
        d_2.X(i_2.c, composer, materialized)
        composer.W(-2107088273)
        // Only one of the two icon blocks draws, which places the icon either before or after the
        // text.
        if (!trailingIcon) {
            val tint = AppColors.iconTint(composer)
            p1_2.a(icon, null, c_2.p(empty, 14), tint, composer, (dirty and 0xe) or 0x1b0, 0)
            D.c_2.b(composer, c_2.t(empty, 5))
        }
        composer.q(false)
        val fontSize = u_2.H(13)
        val font: V0.m_2 = V0.q_2.c
        N3_2.b(
            text, null, AppColors.secondaryText(composer), fontSize, null, null, font, 0L, null, null, 0L, 0, false,
            0, 0, null, null, composer, ((dirty shr 3) and 0xe) or 0xc00, 0, 130994,
        )
        composer.W(-2107074546)
        if (trailingIcon) {
            D.c_2.b(composer, c_2.t(empty, 5))
            val tint = AppColors.iconTint(composer)
            p1_2.a(icon, null, c_2.p(empty, 14), tint, composer, (dirty and 0xe) or 0x1b0, 0)
        }
        composer.q(false)
        composer.q(true)
    }
    val scope: o0_2? = composer.v()
    if (scope != null) {
        scope.d = LabeledTextRestart(icon, text, trailingIcon, changed, defaults)
    }
}

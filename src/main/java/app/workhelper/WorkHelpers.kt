/*
 * Combines an abstract index lookup over intervals with a companion of static helpers. The lookup
 * serves content types and item keys. The helpers convert between stored integers and WorkManager
 * enums and write and read trigger sets as bytes. Others align and clamp numbers, build ranges,
 * and wire composable calls through change-tracking bit masks. Two vector icons are built once and
 * kept in companion fields, and a WorkManager instance is assembled from its executor, database,
 * trackers, processor and schedulers. serializeTriggers and deserializeTriggers must keep the same
 * field order, because the bytes carry no per-field tags.
 */
package app.workhelper

import A.D0_2
import A.L_2
import A.d0_2
import A.q0_2
import D.S
import D.T_2
import F.C_2
import F0.W_2
import G.V_2
import G.X_2
import Q0.J_2
import Q0.K_2
import R4.w_2
import W0.A_2
import X.V0_2
import X.X0_2
import X.o0_2
import Y.D_2
import android.content.Context
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.view.View
import android.view.inputmethod.ExtractedText
import androidx.work.impl.WorkDatabase
import com.fenvevia.norririx.R
import com.fenvevia.norririx.cluster.SteeringWheelKeyService
import efficiency.TemperatureConsumption
import insights.Headline
import insights.InsightResult
import app.trip.summary.InsightStats
import insights.Tip
import insights.TipPriorityComparator
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.ArrayList
import java.util.LinkedHashSet
import java.util.concurrent.ExecutorService
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import q0.Q
import r2.B_2
import r2.E_2
import app.workhelper.f
import app.workhelper.r_2
import app.workhelper.s_2
import graphics.path.G_2
import graphics.path.z_2
import w4.y_2

abstract class WorkHelpers {

    /**
     * Finds the interval holding the global index, then calls that interval's content-type
     * function with the index relative to the interval start. For example, an interval whose a is
     * 5, asked for index 7, gets 2.
     */
    open fun getContentType(index: Int): Any? {
        val interval: G.h_2 = getIntervals().g(index)
        val localIndex = index - interval.a
        return interval.c.a().invoke(localIndex)
    }

    /**
     * Converts to a local index the same way as getContentType, but falls back to G.f(index) when
     * the interval has no key function or the function returns null.
     */
    open fun getItemKey(index: Int): Any {
        val interval: G.h_2 = getIntervals().g(index)
        val localIndex = index - interval.a
        val key = interval.c.getKey()
        if (key != null) {
            val result = key.invoke(localIndex)
            if (result != null) {
                return result
            }
        }
        return G.f(index)
    }

    /**
     * Both getContentType and getItemKey depend on g(index) returning the interval that covers
     * index, so that index - interval.a is never negative.
     */
    abstract fun getIntervals(): B0.z_2

    abstract fun setActive(active: Boolean)

    abstract fun setLoadingState(active: Boolean)

    companion object {
        @JvmField
        var cachedIconA: v0.f? = null
        @JvmField
        var cachedIconB: v0.f? = null
        @JvmField
        var cachedIconC: v0.f? = null
        @JvmField
        var cachedIconD: v0.f? = null
        @JvmField
        var cachedIconE: v0.f? = null
        // Empty until the first outlinedGraphicEq call stores the built icon; later calls return
        // this instance.
        @JvmField
        var graphicEqIcon: v0.f? = null
        // Empty until the first outlinedMic call stores the built icon; later calls return this
        // instance.
        @JvmField
        var micIcon: v0.f? = null
        @JvmField
        var cachedIconH: v0.f? = null
        @JvmField
        var cachedIconI: v0.f? = null
        @JvmField
        var cachedIconJ: v0.f? = null

        @JvmStatic
        fun alignToStep(value: Int, span: Int, step: Int): Int {
            var end = span
            if (step > 0) {
                if (value < end) {
                    val endMod = end % step
                    // The % operator keeps the sign of the dividend, so negative remainders are
                    // shifted up by step to land in 0 until step before they are compared.
                    val endRem = if (endMod < 0) endMod + step else endMod
                    val valueMod = value % step
                    val diff = (endRem - (if (valueMod < 0) valueMod + step else valueMod)) % step
                    end -= if (diff < 0) diff + step else diff
                }
            } else {
                if (step >= 0) {
                    throw IllegalArgumentException("Step is zero.")
                }
                if (value > end) {
                    val negStep = -step
                    val valueMod = value % negStep
                    val valueRem = if (valueMod < 0) valueMod + negStep else valueMod
                    val endMod = end % negStep
                    val diff = (valueRem - (if (endMod < 0) endMod + negStep else endMod)) % negStep
                    end += if (diff < 0) diff + negStep else diff
                }
            }
            return end
        }

        @JvmStatic
        fun hasLinkAnnotation(text: Q0.f): Boolean {
            val length = text.f.length
            val ranges = text.i
            if (ranges != null) {
                val size = ranges.size
                for (index in 0 until size) {
                    val range = ranges[index] as Q0.d_2
                    if (range.a is Q0.l_2 && Q0.g_2.c(0, length, range.b, range.c)) {
                        return true
                    }
                }
                return false
            }
            return false
        }

        @JvmStatic
        fun intToBackoffPolicy(value: Int): r2.a_2 {
            return when (value) {
                0 -> r2.a_2.EXPONENTIAL
                1 -> r2.a_2.LINEAR
                else -> throw IllegalArgumentException(X.q_2.h("Could not convert ", value, " to BackoffPolicy"))
            }
        }

        @JvmStatic
        fun intToNetworkType(value: Int): Int {
            return when (value) {
                0 -> 1
                1 -> 2
                2 -> 3
                3 -> 4
                4 -> 5
                else -> if (Build.VERSION.SDK_INT >= 30 && value == 5) {
                    6
                } else {
                    throw IllegalArgumentException(X.q_2.h("Could not convert ", value, " to NetworkType"))
                }
            }
        }

        @JvmStatic
        fun intToOutOfQuotaPolicy(value: Int): B_2 {
            return when (value) {
                0 -> B_2.RUN_AS_NON_EXPEDITED_WORK_REQUEST
                1 -> B_2.DROP_WORK_REQUEST
                else -> throw IllegalArgumentException(X.q_2.h("Could not convert ", value, " to OutOfQuotaPolicy"))
            }
        }

        @JvmStatic
        fun intToState(value: Int): E_2 {
            return when (value) {
                0 -> E_2.ENQUEUED
                1 -> E_2.RUNNING
                2 -> E_2.SUCCEEDED
                3 -> E_2.FAILED
                4 -> E_2.BLOCKED
                5 -> E_2.CANCELLED
                else -> throw IllegalArgumentException(X.q_2.h("Could not convert ", value, " to State"))
            }
        }

        @JvmStatic
        fun isKeyServiceActive(): Boolean {
            return SteeringWheelKeyService.isActive
        }

        @JvmStatic
        fun networkTypeToInt(networkType: Int): Int {
            val ordinal = x.i_2.b(networkType)
            return when (ordinal) {
                0 -> 0
                1 -> 1
                2 -> 2
                3 -> 3
                4 -> 4
                else -> if (Build.VERSION.SDK_INT >= 30 && networkType == 6) {
                    5
                } else {
                    throw IllegalArgumentException("Could not convert " + X.q_2.B(networkType) + " to int")
                }
            }
        }

        @JvmStatic
        fun pushIntArgument(writer: D_2, index: Int, value: Int) {
            val bit = 1 shl index
            val pushed = writer.p
            if ((pushed and bit) != 0) {
                // X.d_2.a0 receives the duplicate message; the NullPointerException after it ends
                // the call on this path.
                X.d_2.a0("Already pushed argument " + writer.S().b(index))
                throw NullPointerException()
            }
            writer.p = bit or pushed
            writer.l[writer.m - writer.S().a + index] = value
        }

        @JvmStatic
        fun pushObjectArgument(writer: D_2, index: Int, value: Any?) {
            val bit = 1 shl index
            val pushed = writer.q
            if ((pushed and bit) != 0) {
                X.d_2.a0("Already pushed argument " + writer.S().c(index))
                throw NullPointerException()
            }
            writer.q = bit or pushed
            writer.n[writer.o - writer.S().b + index] = value
        }

        @JvmStatic
        fun serializeTriggers(triggers: Set<r2.f>): ByteArray {
            if (triggers.isEmpty())
                // An empty set becomes a zero-length array rather than a stream holding only a
                // header; deserializeTriggers treats zero length as empty.
                return ByteArray(0)

            ByteArrayOutputStream().use { idsOutput ->
                ObjectOutputStream(idsOutput).use { os ->
                    os.writeInt(triggers.size)
                    for (trigger in triggers) {
                        os.writeUTF(trigger.a.toString())
                        os.writeBoolean(trigger.b)
                    }
                }
                // Read only after the inner use block has closed the ObjectOutputStream, so its
                // buffered bytes are already flushed into idsOutput.
                return idsOutput.toByteArray()
            }
        }

        @JvmStatic
        fun stateToInt(state: E_2): Int {
            return when (state.ordinal) {
                0 -> 0
                1 -> 1
                2 -> 2
                3 -> 3
                4 -> 4
                5 -> 5
                else -> throw M0.e_2(0)
            }
        }

        @JvmStatic
        fun withStep(range: N4.g_2, step: Int): N4.e_2 {
            require(step > 0) { "Step must be positive, was: $step." }
            val signedStep = if (range.h > 0) step else -step
            return N4.e_2(range.f, range.g, signedStep)
        }

        @JvmStatic
        fun createIntRange(start: Int, endExclusive: Int): N4.g_2 {
            return if (endExclusive <= Int.MIN_VALUE) N4.g_2.i else N4.g_2(start, endExclusive - 1, 1)
        }

        @JvmStatic
        fun windowBounds(coordinates: F0.p_2): p0.d_2 {
            val bounds = W_2.e(coordinates)
            val topLeft = coordinates.f(Z0.b_2.f(bounds.a, bounds.b))
            val bottomRight = coordinates.f(Z0.b_2.f(bounds.c, bounds.d))
            return p0.d_2(p0.c_2.d(topLeft), p0.c_2.e(topLeft), p0.c_2.d(bottomRight), p0.c_2.e(bottomRight))
        }

        @JvmStatic
        fun provideSaveableState(content: f0.b_2, composer: X.p_2, changed: Int) {
            composer.Y(674185128)
            val dirty = if ((changed and 6) == 0) (if (composer.i(content)) 4 else 2) or changed else changed
            if ((dirty and 3) == 2 && composer.D()) {
                composer.R()
            } else {
                val keys = arrayOfNulls<Any>(1)
                val registryLocal: X0_2 = g0.l_2.a
                val registry = composer.l(registryLocal) as g0.j
                keys[0] = registry
                val restore = G.W_2.f
                val save = V_2(registry, 1)
                val defaultSaver = g0.n_2.a
                val holderSaver = c4.n_2(restore, save)
                val registryChanged = composer.i(registry)
                var initializer = composer.M()
                // A new initializer is built and stored with g0 only when the registry differs or
                // M() still returns the X.l_2.a marker. Otherwise the remembered one is reused
                // across calls.
                if (registryChanged || initializer === X.l_2.a) {
                    initializer = D0_2(registry, 4)
                    composer.g0(initializer)
                }
                val holder = Z0.b_2.X(keys, holderSaver, null, initializer as I4.a_2, composer, 0, 4) as X_2
                // Binds the holder into registryLocal and passes content, wrapped with the holder,
                // to X.d_2.a.
                X.d_2.a(registryLocal.a(holder), f0.g_2.b(1863926504, L_2(holder, 6, content), composer), composer, 56)
            }
            val scope: o0_2? = composer.v()
            // composer.v() may return null; when it does not, the scope keeps a D.l_2 built from
            // the same content and changed, so the call can be repeated with identical inputs.
            if (scope != null) {
                scope.d = D.l_2(content, changed, 3)
            }
        }

        @JvmStatic
        fun basicTextField(
            state: F.c_2,
            modifier: j0.q_2,
            scroller: F.B_2,
            padding: S,
            readOnly: Boolean,
            options: D.h_2,
            actions: D.f,
            decoration: d0_2,
            enabled: Boolean,
            onChange: I4.c_2,
            composer: X.p_2,
            changed: Int,
            defaults: Int
        ) {
            composer.Y(1485410512)
            var readOnlyValue = readOnly
            var enabledValue = enabled
            // Change-tracking bits for each parameter, as the composer expects them
            var dirty: Int = if ((changed and 6) == 0) (if (composer.g(state)) 4 else 2) or changed else changed
            if ((changed and 0x30) == 0) {
                dirty = dirty or (if (composer.g(modifier)) 32 else 16)
            }
            var scrollerValue: F.B_2
            if ((changed and 0x180) == 0) {
                val bits: Int
                // Bit 4 of defaults means the scroller was not supplied. Its field is then forced
                // to the lower code, and a value is created later from C_2.a.
                if ((defaults and 4) == 0) {
                    scrollerValue = scroller
                    bits = if (composer.g(scroller)) 256 else 128
                } else {
                    scrollerValue = scroller
                    bits = 128
                }
                dirty = dirty or bits
            } else {
                scrollerValue = scroller
            }
            val paddingDefault = defaults and 8
            var paddingValue: S
            // Bit 8 of defaults means padding was not supplied. Its field is marked as 0xc00, and
            // a zero T_2 replaces the argument later.
            if (paddingDefault != 0) {
                dirty = dirty or 0xc00
                paddingValue = padding
            } else if ((changed and 0xc00) == 0) {
                paddingValue = padding
                dirty = dirty or (if (composer.g(padding)) 2048 else 1024)
            } else {
                paddingValue = padding
            }
            var dirty2 = dirty or 0x6000
            if ((changed and 0x30000) == 0) {
                dirty2 = dirty2 or (if (composer.g(options)) 131072 else 65536)
            }
            if ((0x180000 and changed) == 0) {
                dirty2 = dirty2 or (if (composer.g(actions)) 1048576 else 524288)
            }
            var dirty3 = (if ((0xc00000 and changed) == 0) dirty2 or 0x400000 else dirty2) or 0x6000000
            if ((0x30000000 and changed) == 0) {
                dirty3 = dirty3 or (if (composer.i(onChange)) 536870912 else 268435456)
            }
            val decorationValue: d0_2
            // When every tracked field matches this fixed pattern and composer.D() is true, the
            // body is bypassed and the passed decoration, scroller and padding stay in use.
            if ((0x12492493 and dirty3) == 306783378 && composer.D()) {
                composer.R()
                decorationValue = decoration
            } else {
                composer.T()
                val flags: Int
                // If bit 1 of changed is set and composer.B() is false, the defaults are not
                // applied and the arguments are used as passed. Otherwise the defaults are filled
                // in.
                if ((changed and 1) != 0 && !composer.B()) {
                    composer.R()
                    flags = (if ((defaults and 4) != 0) dirty3 and 0x380.inv() else dirty3) and 0xfe3fffff.toInt()
                    decorationValue = decoration
                } else {
                    if ((defaults and 4) != 0) {
                        scrollerValue = C_2.a(0, composer, 3)
                        dirty3 = dirty3 and 0x380.inv()
                    }
                    if (paddingDefault != 0) {
                        val zero = 0f
                        paddingValue = T_2(zero, zero, zero, zero)
                    }
                    val remembered: A.r_2 = K4.a_2.o(composer)
                    flags = dirty3 and 0xfe3fffff.toInt()
                    decorationValue = remembered
                    // In this branch readOnly becomes false and enabled becomes true, whatever the
                    // caller passed, and the decoration is replaced by the K4.a_2.o result.
                    readOnlyValue = false
                    enabledValue = true
                }
                composer.r()
                val shifted = flags shr 3
                // Repacks the fields for state, actions and padding into adjacent three-bit
                // groups. invalid then becomes 1 if any of them changed, either by its bits or by
                // asking the composer when the bits are inconclusive.
                val mask = (flags and 0xe) or ((flags shr 15) and 0x70) or (shifted and 0x380)
                val invalid = (if (((mask and 0xe) xor 6) > 4 && composer.g(state) || (mask and 6) == 4) 1 else 0) or
                    (if (((mask and 0x70) xor 0x30) > 32 && composer.g(actions) || (mask and 0x30) == 32) 1 else 0) or
                    (if (((mask and 0x380) xor 0x180) > 256 && composer.g(paddingValue) || (mask and 0x180) == 256) 1 else 0)
                var remembered = composer.M()
                // The remembered F.e_2 is rebuilt whenever state, actions or padding changed, so
                // it never holds an older combination of the three.
                if (invalid != 0 || remembered === X.l_2.a) {
                    remembered = F.e_2(q0_2(paddingValue, state, actions, 1))
                    composer.g0(remembered)
                }
                val stateModifier = remembered as F.e_2
                val shiftedLeft = flags shl 9
                // The two trailing arguments repack the same flags into the bit layout z0.c_2.c
                // receives, shifting each field to its new parameter position.
                z0.c_2.c(
                    modifier, scrollerValue, stateModifier, paddingValue, readOnlyValue, decorationValue, enabledValue,
                    options, actions, onChange, composer,
                    (shifted and 0xe) or 0x30000 or (shifted and 0x70) or (flags and 0x1c00) or (0xe000 and flags) or
                        (0x1c00000 and shifted) or (0xe000000 and shiftedLeft) or (shiftedLeft and 0x70000000),
                    (flags shr 27) and 0xe
                )
            }
            val scope: o0_2? = composer.v()
            if (scope != null) {
                // Records every resolved value together with the original changed and defaults, so
                // a repeated call sees the same inputs.
                scope.d = F.g_2(
                    state, modifier, scrollerValue, paddingValue, readOnlyValue, options, actions, decorationValue,
                    enabledValue, onChange, changed, defaults
                )
            }
        }

        @JvmStatic
        fun createParagraph(
            text: String,
            style: K_2,
            constraints: Long,
            density: c1.b_2,
            fontResolver: V0.d_2,
            spanStyles: w4.t_2,
            maxLines: Int,
            defaults: Int
        ): Q0.a_2 {
            val empty = w4.t_2.f
            // Bit 0x20 of defaults substitutes the empty list w4.t_2.f for spanStyles. The
            // placeholder list passed to Y0.c_2 is always that empty list.
            val spans = if ((defaults and 0x20) != 0) empty else spanStyles
            return Q0.a_2(Y0.c_2(text, style, spans, empty, fontResolver, density), maxLines, false, constraints)
        }

        @JvmStatic
        fun splitEvenly(total: Int, count: Int, spacing: Int): ArrayList<Int> {
            val available = total - (count - 1) * spacing
            val base = available / count
            val remainder = available % count
            val sizes = ArrayList<Int>(count)
            for (index in 0 until count) {
                sizes.add((if (index < remainder) 1 else 0) + base)
            }
            return sizes
        }

        @JvmStatic
        fun toExtractedText(value: A_2): ExtractedText {
            val extracted = ExtractedText()
            val text = value.a.f
            extracted.text = text
            extracted.startOffset = 0
            extracted.partialEndOffset = text.length
            // A partialStartOffset of -1 tells the input method that text is the whole content
            // rather than a changed slice.
            extracted.partialStartOffset = -1
            val selection = value.b
            extracted.selectionStart = J_2.e(selection)
            extracted.selectionEnd = J_2.d(selection)
            // Flag 1 is ExtractedText.FLAG_SINGLE_LINE. It is set only when Q4.m_2.b0 reports no
            // newline in the text.
            extracted.flags = if (!Q4.m_2.b0(value.a.f, '\n')) 1 else 0
            return extracted
        }

        @JvmStatic
        suspend fun awaitClose(scope: T4.t_2, block: I4.a_2) {
            if (coroutineContext[w_2.g] !== scope) {
                throw IllegalStateException("awaitClose() can only be invoked from the producer context")
            }
            try {
                // Suspends on a cancellable continuation and registers a B0.D_2 wrapping it with
                // scope through n0, so the continuation can be resumed from outside this function.
                suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
                    val cancellable = R4.l_2(1, z0.c_2.x(continuation))
                    cancellable.v()
                    (scope as T4.s_2).n0(B0.D_2(cancellable))
                    cancellable.u()
                }
            } finally {
                // In finally, so block runs both on a normal resume and when the wait ends by
                // cancellation or an exception.
                block.invoke()
            }
        }

        @JvmStatic
        fun deserializeTriggers(bytes: ByteArray): LinkedHashSet<r2.f> {
            val triggers = LinkedHashSet<r2.f>()
            if (bytes.isEmpty()) {
                return triggers
            }
            ByteArrayInputStream(bytes).use { inputStream ->
                try {
                    ObjectInputStream(inputStream).use { objectStream ->
                        val count = objectStream.readInt()
                        for (index in 0 until count) {
                            val uri = Uri.parse(objectStream.readUTF())
                            val isForDescendants = objectStream.readBoolean()
                            triggers.add(r2.f(isForDescendants, uri))
                        }
                    }
                } catch (e: IOException) {
                    // An IOException is printed, and the triggers read before the failure are
                    // still returned.
                    e.printStackTrace()
                }
            }
            return triggers
        }

        @JvmStatic
        fun closeWithCause(closeable: Closeable?, cause: Throwable?) {
            if (closeable != null) {
                if (cause == null) {
                    closeable.close()
                } else {
                    try {
                        closeable.close()
                    } catch (e: Throwable) {
                        Z2.u_2.o(cause, e)
                    }
                }
            }
        }

        @JvmStatic
        fun coerceAtLeastZero(value: Double): Double {
            return if (value < 0.0) 0.0 else value
        }

        @JvmStatic
        fun coerceFloatAtLeast(value: Float, minimum: Float): Float {
            return if (value < minimum) minimum else value
        }

        @JvmStatic
        fun coerceLongAtLeast(value: Long, minimum: Long): Long {
            return if (value < minimum) minimum else value
        }

        @JvmStatic
        fun coerceFloatAtMost(value: Float, maximum: Float): Float {
            return if (value > maximum) maximum else value
        }

        @JvmStatic
        fun coerceDoubleIn(value: Double, minimum: Double, maximum: Double): Double {
            if (minimum > maximum) {
                throw IllegalArgumentException(
                    "Cannot coerce value to an empty range: maximum $maximum is less than minimum $minimum."
                )
            }
            if (value < minimum) {
                return minimum
            }
            if (value > maximum) {
                return maximum
            }
            return value
        }

        @JvmStatic
        fun coerceFloatIn(value: Float, minimum: Float, maximum: Float): Float {
            if (minimum > maximum) {
                throw IllegalArgumentException(
                    "Cannot coerce value to an empty range: maximum $maximum is less than minimum $minimum."
                )
            }
            if (value < minimum) {
                return minimum
            }
            if (value > maximum) {
                return maximum
            }
            return value
        }

        @JvmStatic
        fun coerceIntIn(value: Int, minimum: Int, maximum: Int): Int {
            if (minimum > maximum) {
                throw IllegalArgumentException(
                    "Cannot coerce value to an empty range: maximum $maximum is less than minimum $minimum."
                )
            }
            if (value < minimum) {
                return minimum
            }
            if (value > maximum) {
                return maximum
            }
            return value
        }

        @JvmStatic
        fun coerceLongIn(value: Long, minimum: Long, maximum: Long): Long {
            if (minimum > maximum) {
                throw IllegalArgumentException(
                    "Cannot coerce value to an empty range: maximum $maximum is less than minimum $minimum."
                )
            }
            if (value < minimum) {
                return minimum
            }
            if (value > maximum) {
                return maximum
            }
            return value
        }

        @JvmStatic
        fun createWorkManager(context: Context, configuration: r2.d_2): r_2 {
            val executorService: ExecutorService = configuration.b
            val taskExecutor = D2.b_2(executorService)
            val applicationContext = context.applicationContext
            val serialExecutor: B2.p_2 = taskExecutor.a
            // The boolean resource chooses which database setup s2.n_2.a performs, so tests can
            // switch it through resources without code changes.
            val useTestConfiguration = context.resources.getBoolean(R.bool.workmanager_test_configuration)
            val database: WorkDatabase = s2.n_2.a(applicationContext, serialExecutor, configuration.c, useTestConfiguration)
            val trackers = y2.i_2(context.applicationContext, taskExecutor)
            val processor = f(context.applicationContext, configuration, taskExecutor, database)
            val schedulers = s_2.f.a(context, configuration, taskExecutor, database, trackers, processor) as List<*>
            return r_2(context.applicationContext, configuration, taskExecutor, database, schedulers, processor, trackers)
        }

        @JvmStatic
        fun defaultTemperatureCurve(): List<*> {
            return w4.m_2.c0(
                TemperatureConsumption(20, 16.3, null),
                TemperatureConsumption(10, 18.5, null),
                TemperatureConsumption(0, 20.6, null),
                TemperatureConsumption(-10, 25.0, null),
                TemperatureConsumption(-20, 27.2, null)
            )
        }

        @JvmStatic
        fun outlinedGraphicEq(): v0.f {
            val existingIcon = graphicEqIcon
            if (existingIcon != null) return existingIcon

            val builder = v0.e_2("Outlined.GraphicEq", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
            val fillType = G_2.a
            val fillTint = Q(q0.s_2.b)
            val pathBuilder = V0_2(1)
            pathBuilder.h(7.0f, 18.0f)
            pathBuilder.e(2.0f)
            pathBuilder.f(9.0f, 6.0f)
            pathBuilder.f(7.0f, 6.0f)
            pathBuilder.l(12.0f)
            pathBuilder.a()
            pathBuilder.h(11.0f, 22.0f)
            pathBuilder.e(2.0f)
            pathBuilder.f(13.0f, 2.0f)
            pathBuilder.e(-2.0f)
            pathBuilder.l(20.0f)
            pathBuilder.a()
            pathBuilder.h(3.0f, 14.0f)
            pathBuilder.e(2.0f)
            pathBuilder.l(-4.0f)
            pathBuilder.f(3.0f, 10.0f)
            pathBuilder.l(4.0f)
            pathBuilder.a()
            pathBuilder.h(15.0f, 18.0f)
            pathBuilder.e(2.0f)
            pathBuilder.f(17.0f, 6.0f)
            pathBuilder.e(-2.0f)
            pathBuilder.l(12.0f)
            pathBuilder.a()
            pathBuilder.h(19.0f, 10.0f)
            pathBuilder.l(4.0f)
            pathBuilder.e(2.0f)
            pathBuilder.l(-4.0f)
            pathBuilder.e(-2.0f)
            pathBuilder.a()
            v0.e_2.a(builder, pathBuilder.f, fillTint)
            val icon = builder.b()
            graphicEqIcon = icon
            return icon
        }

        @JvmStatic
        fun outlinedMic(): v0.f {
            val existingIcon = micIcon
            if (existingIcon != null) return existingIcon

            val builder = v0.e_2("Outlined.Mic", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
            val fillType = G_2.a
            val black = q0.s_2.b
            val fillTint = Q(black)
            val bodyPath = ArrayList<Any>(32)
            bodyPath.add(v0.n_2(12.0f, 14.0f))
            bodyPath.add(v0.s_2(1.66f, 0.0f, 3.0f, -1.34f, 3.0f, -3.0f))
            bodyPath.add(v0.A_2(5.0f))
            bodyPath.add(v0.s_2(0.0f, -1.66f, -1.34f, -3.0f, -3.0f, -3.0f))
            bodyPath.add(v0.p_2(9.0f, 3.34f, 9.0f, 5.0f))
            bodyPath.add(z_2(6.0f))
            bodyPath.add(v0.k(9.0f, 12.66f, 10.34f, 14.0f, 12.0f, 14.0f))
            bodyPath.add(v0.j.c)
            v0.e_2.a(builder, bodyPath, fillTint)

            val standTint = Q(black)
            val standPathBuilder = V0_2(1)
            standPathBuilder.h(17.0f, 11.0f)
            standPathBuilder.c(0.0f, 2.76f, -2.24f, 5.0f, -5.0f, 5.0f)
            standPathBuilder.j(-5.0f, -2.24f, -5.0f, -5.0f)
            standPathBuilder.d(5.0f)
            standPathBuilder.c(0.0f, 3.53f, 2.61f, 6.43f, 6.0f, 6.92f)
            standPathBuilder.k(21.0f)
            standPathBuilder.e(2.0f)
            standPathBuilder.l(-3.08f)
            standPathBuilder.c(3.39f, -0.49f, 6.0f, -3.39f, 6.0f, -6.92f)
            standPathBuilder.d(17.0f)
            standPathBuilder.a()
            v0.e_2.a(builder, standPathBuilder.f, standTint)
            val icon = builder.b()
            micIcon = icon
            return icon
        }

        @JvmStatic
        fun getPoolingContainerListener(view: View): J1.a_2 {
            var holder = view.getTag(R.id.pooling_container_listener_holder_tag) as J1.a_2?
            if (holder == null) {
                holder = J1.a_2()
                view.setTag(R.id.pooling_container_listener_holder_tag, holder)
            }
            return holder
        }
    }
}

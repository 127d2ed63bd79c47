/*
 * Collects unrelated top-level helpers: code-point classification, SDK-dependent shims for edge
 * effects and status bars, a speed-based gate that refuses some vehicle voice commands,
 * text-selection gesture handling, argument checks, Hilt factory lookup, layout-constraint
 * conversion and lazily built vector icons. Most functions are stateless and only call the
 * imported utilities. handleDragGesture reads and updates the tap count and last sample kept on a
 * SwipeTracker across calls, and mergeSelectionBounds relies on getOffsetInLayout, which returns
 * TextRanges.Unspecified when there is no layout. The icon getters build each ImageVector on first
 * read and store it in a top-level variable for later reads.
 */
package app.util

import android.app.ActivityOptions
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.hardware.display.DisplayManager
import android.os.Build
import android.view.Display
import android.view.View
import android.view.Window
import android.widget.EdgeEffect
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.automation.FlowDispatcher
import box.BoxUtilsKt
import app.blindspot.callbacks.TwoArgFunction
import com.fenvevia.vshow.secondary.SecondaryDisplayActivity
import com.fenvevia.vshow.secondary.SecondaryDisplayService
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import drag.FlingController
import edge.AudioFocusListener
import edge.FeatureItem
import feedback.ScrollEvent
import flow.ConnectParams
import font.TextWeight
import geometry.Bounds
import geometry.Points
import gesture.ClickBounds
import gesture.DoseSettings
import gesture.Fling
import gesture.FlingCallback
import input.InsulinCorrection
import insets.LightStatusBarsApi30
import app.keyboard.compose.BaseInputMethodService
import app.lyrics.MusicState
import app.lyrics.OverlaySettings
import platform.RuleFilter
import pointer.Dispatch
import pointer.PointerSnapshot
import pointer.PointerUtils
import pointer.SwipeTracker
import pointer.TextState
import app.input.FileUtils
import regex.RegexMatch
import runtime.AmpBridge
import selection.FlingPresets
import semantics.CalculateContinuation
import semantics.SemanticsConfig
import textfield.DragState
import textfield.ScrollCallback
import textfield.SnapDragCallback
import textfield.TextLayoutMath
import textlayout.ParagraphLayout
import textlayout.Resolution
import textlayout.StyledText
import textlayout.TextLayoutInfo
import textlayout.TextRanges
import app.trip.summary.DiParsData
import ui.CallbackModifierElement
import ui.ClickSource
import ui.ColorScheme
import unit.ClickAction
import unit.ConstraintUtils
import app.workhelper.WorkHelpers
import java.util.Collections
import java.util.concurrent.CancellationException
import java.util.regex.Matcher

/**
 * Returns true when Character.getType puts the code point in any of the seven Unicode punctuation
 * categories; symbols such as '+' or '$' fall in the symbol categories and return false.
 */
fun isPunctuation(codePoint: Int): Boolean {
    val type = Character.getType(codePoint)
    return type == Character.CONNECTOR_PUNCTUATION.toInt() || type == Character.START_PUNCTUATION.toInt() ||
            type == Character.DASH_PUNCTUATION.toInt() || type == Character.END_PUNCTUATION.toInt() ||
            type == Character.FINAL_QUOTE_PUNCTUATION.toInt() || type == Character.INITIAL_QUOTE_PUNCTUATION.toInt() ||
            type == Character.OTHER_PUNCTUATION.toInt()
}

/**
 * 160 is U+00A0, the no-break space, which Character.isWhitespace excludes, so it is added
 * explicitly.
 */
fun isSpaceOrNbsp(codePoint: Int): Boolean {
    return Character.isWhitespace(codePoint) || codePoint == 160
}

/**
 * Narrows isSpaceOrNbsp to spaces inside a line: line and paragraph separators and '\n' are
 * rejected, so a tab or 160 returns true while '\n' returns false; '\r' still passes because only
 * '\n' is excluded.
 */
fun isHorizontalSpace(codePoint: Int): Boolean {
    return isSpaceOrNbsp(codePoint) && Character.getType(codePoint).let {
        it != Character.LINE_SEPARATOR.toInt() && it != Character.PARAGRAPH_SEPARATOR.toInt()
    } && codePoint != '\n'.code
}

/**
 * Returns the receiver unchanged when onLongPress is false; otherwise it remembers one
 * CallbackModifierElement keyed on the other five arguments and chains it after the receiver, so
 * recompositions reuse the same element until one of those arguments changes.
 */
@Composable
fun Modifier.withRememberedCallback(
    source: ClickSource,
    key: ClickBounds,
    filter: Boolean,
    minInterval: ClickAction,
    onClick: DoseSettings,
    onLongPress: Boolean
): Modifier {
    if (!onLongPress) return this
    val element = remember(
        source, key, filter, minInterval, onClick
    ) { CallbackModifierElement(source, key, filter, minInterval, onClick) }
    return then(element)
}

/**
 * On API 31 and above the result comes from FeatureItem.pullDistance; on older versions
 * AudioFocusListener.pull is applied and the whole deltaDistance is reported as consumed.
 */
fun pullEdgeEffect(effect: EdgeEffect, deltaDistance: Float, displacement: Float): Float {
    return if (Build.VERSION.SDK_INT >= 31) {
        FeatureItem.pullDistance(effect, deltaDistance, displacement)
    } else {
        AudioFocusListener.pull(effect, deltaDistance, displacement)
        deltaDistance
    }
}

/**
 * Returns a refusal message when a voice command must be blocked, or null to let it proceed. The
 * checks run in a fixed order and the first one that returns wins: forbidden phrases, front trunk,
 * door unlock, missing data, sunroof, seats, then windows. For example, text containing 车门解锁 at
 * speed 45 returns the >30 message, while the same text at exactly 30 passes.
 */
fun buildVoiceReply(vehicleData: DiParsData?, text: String): String? {
    // Проверка запрещённых голосовых фраз
    FlowDispatcher.forbiddenCommands.forEach { phrase ->
        if (text.contains(phrase)) return "Запрещённая команда"
    }

    // Передний багажник (前备箱) открывается только на стоянке
    if (text.contains("前备箱") && text.contains("打开") && !text.contains("关")) {
        // The let block ends in an if statement and so yields Unit, which means the elvis branch
        // fires only when vehicleData is null. A known speed of 0 falls through to the later
        // checks, and any text containing 关 skips this check entirely.
        vehicleData?.let { data ->
            val speed = data.speed
            if (speed == null) return "Скорость неизвестна, передний багажник не открыть"
            if (speed > 0) return "Передний багажник открывается только на стоянке (скорость $speed км/ч)"
        } ?: return "Скорость неизвестна, передний багажник не открыть"
    }

    // dataSpeed is null both when vehicleData is null and when its speed is null, so the door
    // check below refuses in either case.
    val dataSpeed = vehicleData?.speed
    val closeMatch = text.contains("车门解锁")
    if (closeMatch) {
        if (dataSpeed == null) {
            return "Скорость неизвестна, двери не отпираю"
        }
        if (dataSpeed > 30) {
            return "Отпирание дверей заблокировано на скорости $dataSpeed км/ч (>30)"
        }
    }

    // From here on, missing data lets the command through, so the sunroof and window limits apply
    // only when data is present. dataSpeed can still be null when only the speed is missing, and
    // the branches below report that as unknown.
    if (vehicleData == null) return null

    // Люк (天窗)
    if (text.contains("天窗") && !text.contains("关")) {
        // A match of amountPattern decides by its first group parsed as an integer being above 0,
        // so a matched amount of 0 counts as not opening even when 打开 is present; 打开 decides only
        // when nothing matches.
        val openAction = FlowDispatcher.amountPattern.find(text)?.let { match ->
            match.groupValues[1].toInt() > 0
        } ?: text.contains("打开")

        val hardOpen = listOf("全开", "半开", "通风").any { text.contains(it) }
        if (openAction || hardOpen) {
            val speed = dataSpeed ?: return "Скорость неизвестна"
            // The sunroof branch does not return after passing, so a command that also names a
            // window keyword goes on to the window check with its limit of 120.
            if (speed > 80) {
                return "Открытие люка заблокировано на скорости $speed км/ч (>80)"
            }
        }
    }

    // Any text containing 座椅 is let through here, before the window keywords are examined.
    if (text.contains("座椅")) return null

    // Окна (全开/半开/通风)
    val windowKeywords = listOf("车窗", "主驾", "副驾", "后左", "后右")
    // The first keyword found in list order decides, because every path inside the branch returns
    // and later keywords are never examined. 关 anywhere lets the command through, and without an
    // opening amount or keyword nothing is checked.
    windowKeywords.forEach { window ->
        if (text.contains(window)) {
            if (text.contains("关")) return null

            val openAction = FlowDispatcher.amountPattern.find(text)?.let { match ->
                match.groupValues[1].toInt() > 0
            } ?: text.contains("打开")

            val hardOpen = listOf("全开", "半开", "通风").any { text.contains(it) }
            if (!openAction && !hardOpen) return null

            val speed = dataSpeed ?: return "Скорость неизвестна"
            if (speed > 120) {
                return "Открытие окон заблокировано на скорости $speed км/ч (>120)"
            }
            return null  // окна открываются
        }
    }

    // No rule matched, so the command is allowed.
    return null
}

/**
 * On API 30 and above this delegates to LightStatusBarsApi30; older versions set or clear only the
 * light-status-bar bit in decorView.systemUiVisibility and leave the other flags as they were.
 */
fun setLightStatusBars(window: Window, value: Boolean) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        LightStatusBarsApi30.set(window, value)
    } else {
        @Suppress("DEPRECATION")
        val systemBarFlags =
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.decorView.systemUiVisibility =
            if (value) {
                window.decorView.systemUiVisibility or systemBarFlags
            } else {
                window.decorView.systemUiVisibility and systemBarFlags.inv()
            }
    }
}

/**
 * Collects params through AmpBridge.collectAsState and renders ContentHolder inside
 * WorkHelpers.ProvideDensityContent, passing the collected state as the last argument.
 */
@Composable
fun ScreenContent(
    params: ConnectParams,
    modifier: Modifier,
    listener: ColorScheme,
    valueState: TwoArgFunction
) {
    val state = AmpBridge.collectAsState(params)
    WorkHelpers.ProvideDensityContent {
        ContentHolder(listener, modifier, valueState, state)
    }
}

/**
 * Awaits pointer snapshots on Dispatch.Main in a loop and returns the first one whose samples all
 * pass PointerUtils.isSettled. An empty sample list counts as settled, because all returns true on
 * an empty collection. Otherwise the loop only ends through cancellation.
 */
internal suspend fun TextState.runOnMainDispatcher(): PointerSnapshot {
    while (true) {
        val snapshot = awaitPointers(Dispatch.Main)
        if (snapshot.samples.all { sample -> PointerUtils.isSettled(sample) }) {
            return snapshot
        }
    }
}

/**
 * Matcher.find(from) resets the matcher before searching from that index; on success the matcher's
 * current match state is wrapped together with result, otherwise null is returned.
 */
internal fun Matcher.findMatchFrom(
    from: Int,
    result: CharSequence
): RegexMatch? {
    if (!this.find(from)) return null
    return RegexMatch(this, result)
}

/**
 * Resolves both positions through getOffsetInLayout and returns Unspecified if either cannot be
 * resolved. It then takes the start from the upper half of the first result and the end from the
 * lower half of the second, and packs them in ascending order. For example, a start of 7 and an
 * end of 3 give the range (3, 7), whichever way the drag went.
 */
fun mergeSelectionBounds(
    state: DragState,
    prevAnchor: Bounds,
    currentPointerPosition: Bounds,
    selectionMode: Int
): Long {
    val start =
        state.getOffsetInLayout(prevAnchor, selectionMode)
    if (TextRanges.isUnspecified(start)) return TextRanges.Unspecified

    val end =
        state.getOffsetInLayout(currentPointerPosition, selectionMode)
    if (TextRanges.isUnspecified(end)) return TextRanges.Unspecified

    // Ranges are packed as start in the upper and end in the lower 32 bits
    val startOffset = (start shr 32).toInt()
    val endOffset = (end and 0xffffffffL).toInt()
    val minOffset = minOf(
        startOffset,
        endOffset
    )
    val maxOffset = maxOf(
        startOffset,
        endOffset
    )

    return FileUtils.packRange(minOffset, maxOffset)
}

/**
 * At a line's start or its end (taken with visibleEnd false), the result compares directionAt with
 * charClassAt at the index. Elsewhere a boundary is where the character class changes between
 * index - 1 and index, and index - 1 is never negative because index 0 is always a line start.
 */
internal fun isWordBoundary(
    layout: TextLayoutInfo,
    cursorIndex: Int
): Boolean {
    val line = layout.lineOf(cursorIndex)
    return if (cursorIndex == layout.lineStart(line) || cursorIndex == layout.lineEnd(
            line,
            visibleEnd = false
        )
    ) {
        (layout.directionAt(cursorIndex) != layout.charClassAt(cursorIndex))
    } else {
        layout.charClassAt(cursorIndex) != layout.charClassAt(cursorIndex - 1)
    }
}

/**
 * Counts consecutive taps on selectionState: a tap that arrives within the rule's timeout and the
 * distance threshold of the previous one increments the count, and any other tap resets it to 1.
 * The count picks the preset, and selection starts only when the scroll state has text and
 * anchors. After that the function waits for a fling through FlingCallback and, if one is
 * captured, cancels the pending samples.
 */
suspend fun handleDragGesture(
    state: TextState,
    controller: FlingController,
    selectionState: SwipeTracker,
    gestureStart: PointerSnapshot
) {
    // Example: with a previous sample at 100 ms, a new one at 350 ms and a timeoutMs of 300, the
    // delta of 250 leaves the distance to decide; a delta of 300 or more resets the count to 1.
    selectionState.lastSample?.let { lastSample ->
        val deltaMs = gestureStart.samples[0].timestampMs - lastSample.timestampMs
        if (deltaMs >= selectionState.rule.timeoutMs()) {
            selectionState.count = 1
        } else {
            val positionDelta =
                Points.distance(Points.minus(lastSample.position, gestureStart.samples[0].position))
            val threshold =
                if (PointerUtils.hasFlag(lastSample.flags, 2)) {
                    selectionState.rule.distanceThreshold() * Fling.slopMultiplier
                } else {
                    selectionState.rule.distanceThreshold()
                }
            if (positionDelta < threshold) {
                selectionState.count += 1
            } else {
                selectionState.count = 1
            }
        }
        // Unit keeps the let result non-null, so the run branch executes only when there is no
        // previous sample.
        Unit
    } ?: run { selectionState.count = 1 }
    // The sample is stored before the eligibility check below, so even a tap that returns early
    // still counts toward the next multi-tap.
    selectionState.lastSample = gestureStart.samples[0]

    val firstSample = gestureStart.samples[0]
    // The count keeps growing past 3 and still maps to TRIPLE.
    val preset = when (selectionState.count) {
        1 -> FlingPresets.SINGLE
        2 -> FlingPresets.DOUBLE
        else -> FlingPresets.TRIPLE
    }

    val initialPosition = firstSample.position
    val scrollState = controller.scrollState
    if (scrollState.isScrollable() && scrollState.currentValue().annotated.text.isNotEmpty() &&
        scrollState.anchor?.anchors() != null
    ) {
        // The order matters: the listener hears START, the anchor and lastIndex (reset to -1) are
        // set, and refresh(true) runs before dispatch, so dispatch sees the refreshed value and
        // the new anchor.
        scrollState.listener?.onEvent(ScrollEvent.START)
        scrollState.anchorOffset = initialPosition
        scrollState.lastIndex = -1
        scrollState.refresh(true)
        controller.dispatch(scrollState.currentValue(), scrollState.anchorOffset, true, preset)
    } else {
        return
    }

    val callback = FlingCallback(controller, 24, preset)

    val flingCaptured = Fling.awaitFling(
        pointerInputScope = state,
        startTick = firstSample.tick,
        scrollCallback = callback
    )

    // A captured fling cancels each cancelable sample of the node's current event.
    if (flingCaptured) {
        state.node.currentEvent.samples.forEach { sample ->
            if (PointerUtils.isCancelable(sample)) sample.cancel()
        }
    }
}

/**
 * Waits for the sample that follows the first pointer; if there is none, the function returns
 * without calling any callback. If the pointer has moved at least the touch slop, it also returns
 * silently. Otherwise it reports the move and waits for a fling through SnapDragCallback, then
 * ends with either onSettled or onCancel.
 */
internal suspend fun awaitSnapFling(
    pointerInputScope: TextState,
    callback: ScrollCallback,
    gestureStart: PointerSnapshot
) {
    try {
        val firstPointer = gestureStart.samples.first()

        val sample = Fling.awaitNextSample(pointerInputScope, firstPointer.tick) ?: return
        val toTick = sample.tick
        val toPosition = sample.position

        val density = pointerInputScope.density()
        val touchSlop = if (PointerUtils.hasFlag(
                firstPointer.flags,
                2
            )
        ) {
            density.distanceThreshold() * Fling.slopMultiplier
        } else {
            density.distanceThreshold()
        }

        val positionDelta = Points.distance(Points.minus(firstPointer.position, toPosition))
        // Because the test is written as a negation, a NaN distance also returns here.
        if (!(positionDelta < touchSlop)) {
            return
        }

        callback.onMove(toPosition)

        val flingCaptured = Fling.awaitFling(
            pointerInputScope = pointerInputScope,
            startTick = toTick,
            scrollCallback = SnapDragCallback(callback, 1)
        )

        if (flingCaptured) {
            pointerInputScope.node.currentEvent.samples.forEach { change ->
                if (PointerUtils.isCancelable(change)) change.cancel()
            }
            callback.onSettled()
        } else {
            callback.onCancel()
        }
    } catch (e: CancellationException) {
        callback.onCancel()
        // Rethrowing after onCancel keeps the coroutine cancelled instead of treating the
        // cancellation as a normal return.
        throw e
    }
}

/**
 * Throws IllegalArgumentException with value as its message when condition is false.
 */
internal fun checkArgument(value: String, condition: Boolean) {
    if (!condition) {
        throw IllegalArgumentException(value)
    }
}

/**
 * Zero passes; only negative values throw, and the exception has no message.
 */
internal fun checkNonNegative(permitCellFallback: Int) {
    if (permitCellFallback < 0) {
        throw IllegalArgumentException()
    }
}

/**
 * message is the value that is checked, and writeResponse becomes the exception's text when that
 * value is null.
 */
internal fun requireNonNullWith(
    message: Any?,
    writeResponse: String
) {
    if (message == null) {
        throw NullPointerException(writeResponse)
    }
}

/**
 * Returns null when the owner provides no default factory. Otherwise it walks from
 * LocalContext.current down the baseContext chain until it reaches a ComponentActivity, and wraps
 * the owner's default factory in a HiltViewModelFactory. Reaching any context that is not a
 * ContextWrapper throws IllegalStateException. For example, a ContextThemeWrapper around an
 * activity is unwrapped once.
 */
@Composable
fun createHiltViewModelFactory(viewModelStoreOwner: ViewModelStoreOwner): ViewModelProvider.Factory? {
    if (viewModelStoreOwner !is HasDefaultViewModelProviderFactory) {
        return null
    }
    var context = LocalContext.current
    val delegateFactory = viewModelStoreOwner.defaultViewModelProviderFactory
    // Unwrap the context until the hosting activity is reached
    while (true) {
        if (context !is ContextWrapper) {
            throw IllegalStateException(
                "Expected an activity context for creating a HiltViewModelFactory but instead found: $context"
            )
        }
        if (context is ComponentActivity) {
            return HiltViewModelFactory.createInternal(context, delegateFactory)
        }
        context = context.baseContext
    }
}

/**
 * maxWidth keeps the bounded maximum only when shouldBeExactMax or flag 2 is set; otherwise it
 * starts unbounded. If the minimum differs from maxWidth, the pixel size of spaceRR is clamped
 * into [min, maxWidth]: with a minimum of 0 and a maximum of 500, 320 px stays 320 and 800 px
 * becomes 500.
 */
internal fun toLayoutConstraints(
    constraints: Long,
    shouldBeExactMax: Boolean,
    stateFlags: Int,
    spaceRR: Float
): Long {
    var maxWidth = if ((shouldBeExactMax ||
                BoxUtilsKt.isFlagSet(stateFlags, 2)) &&
                ConstraintUtils.hasBoundedWidth(constraints)
            ) ConstraintUtils.maxWidth(constraints) else Int.MAX_VALUE
    if (ConstraintUtils.minWidth(constraints) != maxWidth) {
        maxWidth = WorkHelpers.clampInt(
            TextLayoutMath.toPx(spaceRR),
            ConstraintUtils.minWidth(constraints),
            maxWidth
        )
    }
    val maxHeight = ConstraintUtils.maxHeight(constraints)
    // This is always 0, so the result's minimum width is 0.
    val minWidth = minOf(0, 262142)
    val width =
        if (maxWidth == Int.MAX_VALUE) {
            Int.MAX_VALUE
        } else {
            // A finite width is capped at 262142, and maxAllowed is derived from it, or from 0
            // when the width is unbounded.
            minOf(maxWidth, 262142)
        }
    val maxAllowed = BaseInputMethodService.sizeToMaxConstraint(
        if (width == Int.MAX_VALUE) minWidth else width
    )
    // A bounded maxHeight is reduced to maxAllowed when that is smaller; an unbounded one stays
    // unbounded.
    val height =
        if (maxHeight != Int.MAX_VALUE) {
            minOf(maxAllowed, maxHeight)
        } else {
            Int.MAX_VALUE
        }
    return BaseInputMethodService.createBoundedConstraints(
        minWidth,
        width,
        minOf(maxAllowed, 0),
        height
    )
}

/**
 * On API 31 and above the result comes from FeatureItem.distance; older versions always report 0.
 */
internal fun getEdgeDistance(value: EdgeEffect): Float {
    return if (Build.VERSION.SDK_INT >= 31) {
        FeatureItem.distance(value)
    } else {
        0.0f
    }
}

/**
 * Looks up android.text.EmojiConsistency by reflection and invokes its static
 * getEmojiConsistencySet. The result is an empty set when the class or method is absent, when any
 * Throwable is raised, when the call returns null, or when any element is not an IntArray.
 * Otherwise the returned set itself is passed on.
 */
internal fun loadEmojiConsistencySet(): Set<IntArray> {
    return try {
        val method =
            Class.forName("android.text.EmojiConsistency").getMethod("getEmojiConsistencySet")
        val result = method.invoke(null)
        if (result == null) {
            Collections.emptySet()
        } else {
            val candidate = result as Set<*>
            val allIntArrays = candidate.all { it is IntArray }
            @Suppress("UNCHECKED_CAST")
            if (allIntArrays) candidate as Set<IntArray> else Collections.emptySet()
        }
    } catch (e: Throwable) {
        Collections.emptySet()
    }
}

/**
 * Returns -1 when y lies outside [lineTop - tolerance, lineBottom + tolerance] for the line found
 * at y, or when x lies outside [-tolerance, width + tolerance]. For example, with a tolerance of 4
 * and a line spanning 20 to 40, y = 42 gives that line and y = 45 gives -1.
 */
internal fun ParagraphLayout.lineForOffset(
    pointerPosition: Long,
    tolerance: RuleFilter?
): Int {
    val tolerancePx = tolerance?.lineMargin() ?: 0f
    val line = getLineForY(Points.y(pointerPosition))
    val pointerY = Points.y(pointerPosition)
    val lineTop = getLineTop(line)
    val lineBottom = getLineBottom(line)
    return if (pointerY < lineTop - tolerancePx || pointerY > lineBottom + tolerancePx) {
        -1
    } else {
        val pointerX = Points.x(pointerPosition)
        if (pointerX < -tolerancePx ||
            pointerX > width + tolerancePx
        ) {
            -1
        } else {
            line
        }
    }
}

internal fun SemanticsConfig.getValueOrNull(
    semanticsPropertyKey: CalculateContinuation
): Any? = values[semanticsPropertyKey]

/**
 * Both the layout result and the coordinates are required; the area is shifted by the position of
 * coordinates at offset 0 before being resolved with Resolution.direction. Otherwise
 * TextRanges.Unspecified is returned, which mergeSelectionBounds checks for.
 */
fun DragState.getOffsetInLayout(
    area: Bounds,
    selectionMode: Int
): Long {
    val textLayoutResult = anchors()?.layout?.layoutResult
    val coordinates = coordinates()
    val strategy = Resolution.direction
    return if (textLayoutResult != null && coordinates != null) {
        textLayoutResult.getOffsetForPosition(
            area.translate(coordinates.positionOf(0L)),
            selectionMode,
            strategy
        )
    } else {
        TextRanges.Unspecified
    }
}

/**
 * Built on the first read and stored in scheduleIcon, so later reads return the same instance. It
 * draws an outer circle, an inner circle and the hand shape in a 24 by 24 viewport.
 */
val Scheduling: ImageVector
    get() {
        if (scheduleIcon != null) {
            return scheduleIcon!!
        }
        scheduleIcon = ImageVector.Builder(
            name = "Outlined.Schedule",
            defaultWidth = 24.dp,
            defaultHeight = 24.dp,
            viewportWidth = 24f,
            viewportHeight = 24f
        ).apply {
            path(fill = SolidColor(Color.Black)) {
                moveTo(11.99f, 2.0f)
                curveTo(6.47f, 2.0f, 2.0f, 6.48f, 2.0f, 12.0f)
                reflectiveCurveToRelative(4.47f, 10.0f, 9.99f, 10.0f)
                curveTo(17.52f, 22.0f, 22.0f, 17.52f, 22.0f, 12.0f)
                reflectiveCurveTo(17.52f, 2.0f, 11.99f, 2.0f)
                close()
                moveTo(12.0f, 20f)
                curveToRelative(-4.42f, 0f, -8f, -3.58f, -8f, -8f)
                reflectiveCurveToRelative(3.58f, -8f, 8f, -8f)
                reflectiveCurveToRelative(8f, 3.58f, 8f, 8f)
                reflectiveCurveToRelative(-3.58f, 8f, -8f, 8f)
                close()
                moveTo(12.5f, 7f)
                lineTo(11f, 7f)
                verticalLineToRelative(6f)
                lineToRelative(5.25f, 3.15f)
                lineToRelative(0.75f, -1.23f)
                lineToRelative(-4.5f, -2.67f)
                close()
            }
        }.build()
        return scheduleIcon!!
    }

/**
 * Returns the annotated text between the selection's start and end.
 */
fun InsulinCorrection.getSelectedText(): StyledText {
    return annotated.subSequence(TextRanges.start(selection), TextRanges.end(selection))
}

/**
 * Takes up to n characters after the selection end, capped at the text length: with a length of
 * 10, an end of 8 and n of 5, the range is 8 to 10.
 */
fun InsulinCorrection.getTextAfterCursor(n: Int): StyledText {
    return annotated.subSequence(
        TextRanges.end(selection),
        minOf(TextRanges.end(selection) + n, this.annotated.text.length)
    )
}

/**
 * Takes up to n characters before the selection start, floored at 0: with a start of 3 and n of 5,
 * the range is 0 to 3.
 */
fun InsulinCorrection.getTextBeforeCursor(n: Int): StyledText {
    return annotated.subSequence(maxOf(0, TextRanges.start(selection) - n), TextRanges.start(selection))
}

fun getDefaultTextStyle(): TextWeight {
    return TextWeight.DEFAULT
}

/**
 * The icon getters each fill their own variable on the first read. Because these are public vars,
 * assigning null makes the next read rebuild the icon.
 */
var volumeUpIcon: ImageVector? = null
var cachedIcon1: ImageVector? = null
var cachedIcon2: ImageVector? = null
var cachedIcon3: ImageVector? = null
var cachedIcon4: ImageVector? = null
var cachedIcon5: ImageVector? = null
var cachedIcon6: ImageVector? = null
var scheduleIcon: ImageVector? = null
var trendingUpIcon: ImageVector? = null

/**
 * Cached in trendingUpIcon the same way, and drawn as one closed outline.
 */
val TrendingUp: ImageVector
    get() {
        if (trendingUpIcon != null) {
            return trendingUpIcon!!
        }
        trendingUpIcon = ImageVector.Builder(
            name = "Outlined.TrendingUp",
            defaultWidth = 24.dp,
            defaultHeight = 24.dp,
            viewportWidth = 24f,
            viewportHeight = 24f
        ).apply {
            path(fill = SolidColor(Color.Black)) {
                moveTo(16.0f, 6.0f)
                lineToRelative(2.29f, 2.29f)
                lineToRelative(-4.88f, 4.88f)
                lineToRelative(-4.0f, -4f)
                lineTo(2.0f, 16.59f)
                lineTo(3.41f, 18.0f)
                lineToRelative(6.0f, -6f)
                lineToRelative(4.0f, 4f)
                lineToRelative(6.3f, -6.29f)
                lineTo(22.0f, 12.0f)
                verticalLineTo(6.0f)
                horizontalLineToRelative(-6.0f)
                close()
            }
        }.build()
        return trendingUpIcon!!
    }

/**
 * autoMirror set to true makes Compose flip the icon in right-to-left layouts; it is cached in
 * volumeUpIcon.
 */
val VolumeUp: ImageVector
    get() {
        if (volumeUpIcon != null) {
            return volumeUpIcon!!
        }
        volumeUpIcon = ImageVector.Builder(
            name = "AutoMirrored.Outlined.VolumeUp",
            defaultWidth = 24.dp,
            defaultHeight = 24.dp,
            viewportWidth = 24f,
            viewportHeight = 24f,
            autoMirror = true
        ).apply {
            path(fill = SolidColor(Color.Black)) {
                moveTo(3f, 9f)
                verticalLineToRelative(6f)
                horizontalLineToRelative(4f)
                lineToRelative(5f, 5f)
                lineTo(12f, 4f)
                lineTo(7f, 9f)
                lineTo(3f, 9f)
                close()
                moveTo(10f, 8.83f)
                verticalLineToRelative(6.34f)
                lineTo(7.83f, 13f)
                lineTo(5f, 13f)
                verticalLineToRelative(-2f)
                horizontalLineToRelative(2.83f)
                lineTo(10f, 8.83f)
                close()
                moveTo(16.5f, 12f)
                curveToRelative(0f, -1.77f, -1.02f, -3.29f, -2.5f, -4.03f)
                verticalLineToRelative(8.05f)
                curveToRelative(1.48f, -0.73f, 2.5f, -2.25f, 2.5f, -4.02f)
                close()
                moveTo(14f, 3.23f)
                verticalLineToRelative(2.06f)
                curveToRelative(2.89f, 0.86f, 5f, 3.54f, 5f, 6.71f)
                reflectiveCurveToRelative(-2.11f, 5.85f, -5f, 6.71f)
                verticalLineToRelative(2.06f)
                curveToRelative(4.01f, -0.91f, 7f, -4.49f, 7f, -8.77f)
                curveToRelative(0f, -4.28f, -2.99f, -7.86f, -7f, -8.77f)
                close()
            }
        }.build()
        return volumeUpIcon!!
    }

/**
 * Returns the second value of the pair at targetHandle only when the first value is 0 and the
 * second is none of the four excluded codes. getOrNull gives null for any out-of-range index,
 * including negative ones. For example, [(0, 5)] gives 5, while [(1, 5)] or [(0, 65_535)] give
 * null.
 */
fun findErrorCodeForIndex(targetHandle: Int, list: List<Pair<Int, Int>>): Int? {
    list.getOrNull(targetHandle)?.let { (restoreState, commit) ->
        return if (restoreState == 0 && commit != -10_013 && commit != -10_011 && commit != 65_535 && commit != 1_048_575) {
            commit
        } else {
            null
        }
    }
    return null
}

/**
 * True when every sample carries flag 2; an empty sample list also gives true.
 */
fun PointerSnapshot.areAllEventsHandled(): Boolean = samples.all { PointerUtils.hasFlag(it.flags, 2) }

/*
 * Holds shared helpers for the cluster UI, plus an abstract set of callbacks that subclasses
 * implement. The helpers parse JSON schedule and menu-selection strings, decode raw signal
 * integers according to a ValueFormat, fill in defaults for text styles and shift packed text
 * ranges. Some are composable functions that take an explicit Composer. Each pairs
 * composer.rememberedValue with updateRememberedValue in a fixed sequence, rebuilding a cached
 * object only when the first read or a changed flag calls for it, and the casts that follow depend
 * on that sequence staying the same. Icon getters build a VectorIcon on first read and keep it in
 * a companion field that later reads return.
 */
package app.cluster

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.os.LocaleList
import android.text.InputFilter
import android.text.method.TransformationMethod
import android.util.Log
import android.view.View
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import arrangement.HorizontalArrangement
import arrangement.PaddingSpec
import arrangement.VerticalArrangement
import base.Core
import bounds.LayoutUtils
import common.Toolkit
import compose.ComposeStates
import compose.Composer
import compose.ComposerDefaults
import compose.PathBuilder
import compose.ScopeCanceller
import compose.Sentinel
import compose.ValueState
import core.DebugLog
import core.Prefs
import drawing.DrawingCache
import drawing.FillStyle
import effects.ModifierEffects
import emoji.EmojiFontConfig
import emoji.EmojiFontLoader
import errors.UnmatchedBranchException
import events.EventMessage
import font.FontFamilyValue
import font.FontStyleValue
import font.FontSynthesisValue
import font.FontWeightValue
import geometry.Offsets
import gestures.FlingHandler
import gestures.GestureLoopBlock
import gestures.Orientation
import gestures.ProviderLambda
import graphics.GraphicsBrush
import graphics.GraphicsContextHandle
import graphics.GraphicsHandle
import graphics.Palette
import graphics.ShadowStyle
import graphics.SolidFill
import input.PointerInputHost
import input.PointerModifiers
import input.PointerPass
import input.PointerScope
import interaction.FlagCollector
import interaction.InteractionSource
import intl.LocaleCaches
import intl.LocaleEntry
import intl.LocaleListValue
import java.io.IOException
import java.io.Reader
import java.io.StringWriter
import java.util.Calendar
import java.util.Collections
import json.JsonObject
import kotlin.coroutines.coroutineContext
import kotlin.reflect.KProperty0
import lambdas.ComposableLambdas
import layoutdir.LayoutDirection
import lazyitems.MeasuredItem
import lazylayout.ItemContentLambda
import lazylayout.ItemRestartLambda
import lazylayout.LayoutSemantics
import lazylayout.PinnableList
import lazylist.LatestContentLambda
import lazylist.ListSemantics
import lazylist.ListState
import lazylist.MeasureBlock
import lazylist.MeasureLimits
import lazylist.RestartBlock
import lazylist.StateAdapter
import media.SessionReaderManager
import modifiers.EmptyModifier
import modifiers.HorizontalAlign
import modifiers.UiModifier
import modifiers.VerticalAlign
import app.cover.FontCatalog
import overlay.OverlayStyle
import platform.Locals
import saveable.StateHolder
import schedule.WeeklyWindow
import selection.HandleDragObserver
import selection.HandleGestureBlock
import selection.HandlePositionProvider
import selection.HandleRestartBlock
import selection.PositionProvider
import selection.SelectionManager
import signals.ValueFormat
import style.BaselineShiftValue
import style.DecorationValue
import style.ForegroundStyle
import style.ForegroundStyles
import style.GeometricTransform
import style.HyphensValue
import style.IndentValue
import style.LineBreakValue
import style.MotionValue
import style.ResolvedDirection
import style.TextAlignValue
import style.TextDirectionValue
import support.SyncHelper
import textfield.DragObserver
import textstyle.DefaultForegroundProvider
import textstyle.FontRequestSpec
import textstyle.ParagraphDefaults
import textstyle.ParagraphStyleSpec
import textstyle.SpanDefaults
import textstyle.SpanStyleSpec
import textstyle.TextRanges
import textstyle.TextStyleSpec
import units.TextUnits
import vector.MoveToNode
import vector.RelativeArcToNode
import vector.RelativeMoveToNode
import vector.VectorDefaults
import vector.VectorIcon
import vector.VectorIconBuilder

abstract class AppHelpers {
    /**
     * Subclasses process an EventMessage: handleEvent reports a Boolean outcome, while
     * resolveEvent may produce any value or null.
     */
    abstract fun handleEvent(message: EventMessage): Boolean
    abstract fun resolveEvent(message: EventMessage): Any?

    companion object {
        // @JvmField exposes each of these nullable slots as a plain public static field with no
        // getter, so Java code reads and writes them directly; each starts as null.
        @JvmField
        var cachedFont: GraphicsHandle? = null
        @JvmField
        var cachedTypeface: GraphicsBrush? = null
        @JvmField
        var cachedFontFamily: DrawingCache? = null
        @JvmField
        var cachedIcon1: VectorIcon? = null
        // Null until the matching icon getter runs once, after which it holds the built icon that
        // every later read returns.
        @JvmField
        var boltIconCache: VectorIcon? = null
        @JvmField
        var directionsCarIconCache: VectorIcon? = null
        @JvmField
        var cachedIcon2: VectorIcon? = null
        @JvmField
        var cachedIcon3: VectorIcon? = null
        @JvmField
        var cachedIcon4: VectorIcon? = null
        @JvmField
        var trendingDownIconCache: VectorIcon? = null

        // Needs string fields "from" and "to" that parse as integers; "days" is optional. Example:
        // {"from":"480","to":"1020","days":[1,"7",9,null]} gives WeeklyWindow(480, 1020, {1, 7}),
        // because 9 is out of range and null is skipped. Malformed JSON or any other exception
        // yields null rather than propagating.
        @JvmStatic
        fun parseWeekdaySchedule(json: String): WeeklyWindow? {
            return try {
                val obj = JsonObject(json)
                // optString with "" as its default means a missing key and non-integer text both
                // end as null here, and either one makes the whole result null.
                val startMin = obj.optString("from", "").toIntOrNull()
                val endMin = obj.optString("to", "").toIntOrNull()
                if (startMin == null || endMin == null) return null
                val days = mutableSetOf<Int>()
                // A missing or non-array "days" leaves the set empty, and a window is still
                // returned.
                obj.optArray("days")?.let { arr ->
                    for (i in 0 until arr.values.size) {
                        val element = arr.opt(i)
                        // Numbers are kept as they are, strings go through JsonObject.parseNumber
                        // (a parse failure gives null), and JSON null or any other type gives
                        // null.
                        val number: Number? = if (JsonObject.NULL == element) {
                            null
                        } else if (element is Number) {
                            element
                        } else if (element is String) {
                            try {
                                JsonObject.parseNumber(element)
                            } catch (e: Exception) {
                                null
                            }
                        } else {
                            null
                        }
                        // Null falls back to -1 so that it fails the range check; toInt truncates,
                        // so 3.9 counts as day 3, and the set collapses duplicates.
                        val day = number?.toInt() ?: -1
                        if (day in 1..7) days.add(day)
                    }
                }
                WeeklyWindow(startMin, endMin, days)
            } catch (_: Exception) {
                null
            }
        }

        // Walks cluster_menu_info → right_menu → selected → all_selected and returns the non-blank
        // string form of each entry. Example:
        // {"right_menu":{"selected":{"all_selected":["a",null," ",2]}}} gives ["a","2"]. The
        // result is null for null or blank input, for any missing level, or when parsing throws;
        // an existing but empty array gives an empty list.
        @JvmStatic
        fun parseSelectedMenuItems(menuInfoJson: String?): List<String>? {
            if (menuInfoJson == null || menuInfoJson.isBlank()) return null
            return runCatching {
                val json = JsonObject(menuInfoJson)
                // When the wrapper object is absent, the root object itself is treated as the menu
                // info.
                val menuInfo = json.optObject("cluster_menu_info") ?: json
                // These `return null` statements leave parseSelectedMenuItems itself, not just the
                // runCatching lambda, so a missing level never reaches getOrNull.
                val rightMenu = menuInfo.optObject("right_menu") ?: return null
                val selected = rightMenu.optObject("selected") ?: return null
                val allSelected = selected.optArray("all_selected") ?: return null
                (0 until allSelected.values.size).mapNotNull { index ->
                    val element = allSelected.opt(index)
                    // A JSON null becomes "" and is then dropped by the blank filter; numbers and
                    // nested values keep their toString form.
                    val text = if (JsonObject.NULL == element) "" else element.toString()
                    text.takeIf { it.isNotBlank() }
                }
            }.getOrNull()
        }

        // Reads two composition locals through the supplied composer; the first value is
        // discarded, and the second is cast to Context so the resource lookup can run. An unknown
        // id makes Resources throw.
        @JvmStatic
        fun stringResource(id: Int, composer: Composer): String {
            composer.consume(AndroidCompositionLocals_androidKt.a)
            return (composer.consume(AndroidCompositionLocals_androidKt.b) as Context).resources.getString(id)
        }

        /** The same lookup for ordinary composables, which hold no explicit composer. */
        @androidx.compose.runtime.Composable
        fun stringResource(id: Int): String = androidx.compose.ui.res.stringResource(id)

        // The args array is spread into getString's format arguments, so a resource "%1$d items"
        // with args [3] yields "3 items"; a mismatch between the placeholders and args surfaces as
        // a formatting exception.
        @JvmStatic
        fun stringResourceWithArgs(id: Int, args: Array<Any?>, composer: Composer): String {
            composer.consume(AndroidCompositionLocals_androidKt.a)
            return (composer.consume(AndroidCompositionLocals_androidKt.b) as Context).resources
                .getString(id, *args)
        }

        // Copies the reader into a StringWriter in DEFAULT_BUFFER_SIZE chunks until read returns
        // -1; a read that returns 0 simply loops again. The reader is left open, and any
        // IOException from read propagates to the caller.
        @JvmStatic
        @Throws(IOException::class)
        fun readFully(reader: Reader): String {
            val writer = StringWriter()
            val buffer = CharArray(DEFAULT_BUFFER_SIZE)
            var bytesRead = reader.read(buffer)
            while (bytesRead >= 0) {
                writer.write(buffer, 0, bytesRead)
                bytesRead = reader.read(buffer)
            }
            return writer.toString()
        }

        // Asks SessionReaderManager to rebuild with the given wrapper, and then writes a fixed
        // message through DebugLog.
        @JvmStatic
        fun requestSessionReaderRebuild(wrapper: ContextWrapper) {
            val enabled = SessionReaderManager.enabled
            SessionReaderManager.rebuild(wrapper)
            DebugLog.log("\u5df2\u8bf7\u6c42\u91cd\u5efa\u5a92\u4f53\u4f1a\u8bdd\u8bfb\u53d6\u5668")
        }

        // The four listed raw values always become null, whatever the format. After that, the
        // format's ordinal picks the rule: 0, 1, 4 and 7 pass the value through; 3 keeps 0..100; 5
        // keeps -50..80; 6 subtracts 40 before checking -50..80 (raw 65 gives 25, raw 130 gives
        // null). Any other ordinal gives null. Because the rules key on ordinal, reordering
        // ValueFormat's constants changes the results.
        @JvmStatic
        fun decodeIntegerValue(value: Int, format: ValueFormat): Int? {
            val normalized = when (value) {
                65535, -10013, 1048575, -10011 -> null
                else -> value
            } ?: return null
            return when (format.ordinal) {
                0, 1, 4, 7 -> normalized
                3 -> if (normalized in 0..100) normalized else null
                5 -> if (normalized in -50..80) normalized else null
                6 -> (normalized - 40).takeIf { it in -50..80 }
                else -> null
            }
        }

        // Ordinal 1 rejects the same four raw values and otherwise divides by ten, so 235 gives
        // 23.5 and -7 gives -0.7. Ordinals 8 through 12 reinterpret the int bits as an IEEE float
        // (0x3FC00000 gives 1.5), rejecting NaN, infinities and exactly -1.0f. Every other ordinal
        // gives null.
        @JvmStatic
        fun decodeDoubleValue(value: Int, format: ValueFormat): Double? {
            return when (format.ordinal) {
                1 -> {
                    val normalized = when (value) {
                        65535, -10013, 1048575, -10011 -> null
                        else -> value
                    }
                    normalized?.let { it / 10.0 }
                }
                8, 9, 10, 11, 12 -> Float.fromBits(value)
                    .takeIf { !it.isNaN() && !it.isInfinite() && it != -1.0f }
                    ?.toDouble()
                else -> null
            }
        }

        // Moves and shrinks the target range by the length of the source range, depending on how
        // the two overlap, and repacks the result with Toolkit.packRange. A source lying wholly
        // after the target leaves the target unchanged: target [0,2) with source [5,8) stays
        // [0,2).
        @JvmStatic
        fun mergeTextRange(target: Long, source: Long): Long {
            var targetStart = TextRanges.start(target)
            var targetEnd = TextRanges.end(target)
            val sourceStart = TextRanges.start(source)
            val sourceEnd = TextRanges.end(source)
            val sourceLength = TextRanges.length(source)

            // Overlap here uses half-open bounds, so ranges that only touch, like [0,3) and [3,5),
            // do not intersect.
            val intersects = sourceStart < targetEnd && targetStart < sourceEnd
            if (intersects) {
                // When the source covers the target, the target collapses to an empty range at
                // sourceStart: target [4,6) with source [2,8) gives [2,2).
                val envelope = sourceStart <= targetStart && targetEnd <= sourceEnd
                val containsSource = targetStart <= sourceStart && sourceEnd <= targetEnd
                if (envelope) {
                    targetStart = sourceStart
                    targetEnd = targetStart
                } else if (containsSource) {
                    // When the source lies inside the target, only the end moves back: target
                    // [0,10) with source [3,5) gives [0,8).
                    targetEnd -= sourceLength
                } else if (targetStart >= sourceEnd || sourceStart > targetStart) {
                    targetEnd = sourceStart
                } else {
                    // In the remaining overlap case, the source starts at or before the target and
                    // ends inside it: target [4,10) with source [2,6) gives [2,6).
                    targetStart = sourceStart
                    targetEnd -= sourceLength
                }
            } else if (targetEnd > sourceStart) {
                targetStart -= sourceLength
                targetEnd -= sourceLength
            }
            return Toolkit.packRange(targetStart, targetEnd)
        }

        // Builds a fully specified TextStyleSpec by swapping each unspecified or null span and
        // paragraph field for its default. Text direction is resolved against the given layout
        // direction. Fields that are already set pass through unchanged, as does the top-level
        // platformStyle.
        @JvmStatic
        fun resolveTextStyle(style: TextStyleSpec, direction: LayoutDirection): TextStyleSpec {
            val defaultStyle = TextStyleSpec.DEFAULT
            val t = style.spanStyle
            val defaultForeground = SpanDefaults.foreground
            val foreground = t.foreground
            val fallbackForeground = DefaultForegroundProvider.INSTANCE
            // An UNSPECIFIED foreground is replaced by whatever DefaultForegroundProvider returns,
            // cast to ForegroundStyle.
            val resolvedForeground =
                if (foreground == ForegroundStyles.UNSPECIFIED) fallbackForeground.invoke() as ForegroundStyle else foreground
            val rawFontSize = t.fontSize
            // Unspecified text units, here and for letter spacing and line height, fall back to
            // the SpanDefaults or ParagraphDefaults value.
            val fontSize = if (TextUnits.isUnspecified(rawFontSize)) SpanDefaults.fontSize else rawFontSize
            val fontWeight = t.fontWeight ?: FontWeightValue.DEFAULT
            // A null fontStyle becomes value 0 and a null fontSynthesis becomes value 1; a null
            // baselineShift further down becomes multiplier 0f.
            val fontStyle = FontStyleValue(t.fontStyle?.value ?: 0)
            val fontSynthesis = FontSynthesisValue(t.fontSynthesis?.value ?: 1)
            val fontFamily = t.fontFamily ?: FontFamilyValue.DEFAULT
            val fontFeatureSettings = t.fontFeatureSettings ?: ""
            var letterSpacing = t.letterSpacing
            if (TextUnits.isUnspecified(letterSpacing)) {
                letterSpacing = SpanDefaults.letterSpacing
            }
            val baselineShift = BaselineShiftValue(t.baselineShift?.multiplier ?: 0f)
            val geometricTransform = t.geometricTransform ?: GeometricTransform.NONE
            var localeList = t.localeList
            // With no locale list on the span, the platform default LocaleList is converted into
            // LocaleEntry values and cached in LocaleCaches.
            if (localeList == null) {
                val emptyLocales = LocaleListValue.EMPTY
                val cache = LocaleCaches.cache
                val list = LocaleList.getDefault()
                // Reuse the cached list while the platform default locales are unchanged
                localeList = synchronized(cache.lock) {
                    var cached = cache.lastList
                    // The comparison is by reference, so a new LocaleList instance from getDefault
                    // forces a rebuild even when it holds the same locales; the lock makes the
                    // check and both writes happen as one step across threads.
                    if (cached == null || list !== cache.lastPlatformList) {
                        val size = list.size()
                        val locales = ArrayList<LocaleEntry>(size)
                        for (index in 0 until size) {
                            val locale = list.get(index)
                            locales.add(LocaleEntry(locale))
                        }
                        cached = LocaleListValue(locales)
                        cache.lastPlatformList = list
                        cache.lastList = cached
                    }
                    cached
                }
            }
            val rawBackground = t.background
            // A raw background of exactly 16L is replaced by SpanDefaults.background; every other
            // value is kept.
            val background = if (rawBackground == 16L) SpanDefaults.background else rawBackground
            val decoration = t.textDecoration ?: DecorationValue.NONE
            val shadow = t.shadow ?: ShadowStyle.NONE
            val drawStyle = t.drawStyle ?: FillStyle.INSTANCE
            val platformSpanStyle = t.platformStyle
            val spanStyle = SpanStyleSpec(
                resolvedForeground, fontSize, fontWeight, fontStyle, fontSynthesis, fontFamily,
                fontFeatureSettings, letterSpacing, baselineShift, geometricTransform, localeList,
                background, decoration, shadow, platformSpanStyle, drawStyle
            )

            val defaultParagraphValue = ParagraphDefaults.baseValue
            val paragraph = style.paragraphStyle
            // A textAlign equal to Int.MIN_VALUE becomes 5; every other alignment is kept.
            val highContrast = TextAlignValue.alignEquals(paragraph.textAlign, Int.MIN_VALUE)
            val alignment = if (highContrast) 5 else paragraph.textAlign
            var level = paragraph.textDirection
            // Direction 3 resolves to 4 or 5, and Int.MIN_VALUE resolves to 1 or 2, for layout
            // direction ordinal 0 or 1 respectively. A third layout direction throws
            // UnmatchedBranchException, and any other text direction value passes through
            // unresolved.
            if (TextDirectionValue.directionEquals(level, 3)) {
                level = when (direction.ordinal) {
                    0 -> 4
                    1 -> 5
                    else -> throw UnmatchedBranchException(0)
                }
            } else if (TextDirectionValue.directionEquals(level, Int.MIN_VALUE)) {
                level = when (direction.ordinal) {
                    0 -> 1
                    1 -> 2
                    else -> throw UnmatchedBranchException(0)
                }
            }
            val rawLineHeight = paragraph.lineHeight
            val lineHeight = if (TextUnits.isUnspecified(rawLineHeight)) ParagraphDefaults.lineHeight else rawLineHeight
            val indent = paragraph.textIndent ?: IndentValue.NONE
            val rawLineBreak = paragraph.lineBreak
            // A lineBreak of 0 becomes LineBreakValue.DEFAULT, and hyphens equal to Int.MIN_VALUE
            // becomes 1.
            val lineBreak = if (rawLineBreak == 0) LineBreakValue.DEFAULT else rawLineBreak
            val rawHyphens = paragraph.hyphens
            val hyphens = if (HyphensValue.hyphensEquals(rawHyphens, Int.MIN_VALUE)) 1 else rawHyphens
            val motion = paragraph.textMotion ?: MotionValue.DEFAULT
            val platformParagraphStyle = paragraph.platformStyle
            val lineHeightStyle = paragraph.lineHeightStyle
            val parchment = ParagraphStyleSpec(
                alignment, level, lineHeight, indent, platformParagraphStyle, lineHeightStyle,
                lineBreak, hyphens, motion
            )

            return TextStyleSpec(spanStyle, parchment, style.platformStyle)
        }

        // packedOffset holds two 32-bit ints: vertical reads the low half and horizontal reads the
        // high half, using an arithmetic shift. Packed 0x0000000A_00000014 gives 20 for vertical
        // and 10 for horizontal. A low half of 0xFFFFFFFF turns into -1 after toInt.
        @JvmStatic
        fun getMainAxisOffset(offset: MeasuredItem, orientation: Orientation): Int {
            val value = if (orientation == Orientation.Vertical) {
                offset.packedOffset and 4294967295L
            } else {
                offset.packedOffset shr 32
            }
            return value.toInt()
        }

        // The listed values are Character's dash, start, end, connector, other, initial-quote and
        // final-quote punctuation categories, so '(' and '«' give true, while '+' (a math symbol)
        // and letters give false.
        @JvmStatic
        fun isPunctuation(codePoint: Int): Boolean {
            return when (Character.getType(codePoint)) {
                20, 21, 22, 23, 24, 29, 30 -> true
                else -> false
            }
        }

        // Returns false when the manager has no field state or no layout coordinates. Otherwise it
        // checks the handle position against the visible bounds, and every edge counts as inside.
        @JvmStatic
        fun isPointerInBounds(event: SelectionManager, requirePressed: Boolean): Boolean {
            val coords = event.fieldState ?: return false
            val layoutCoords = coords.layoutCoordinates() ?: return false
            val pane = LayoutUtils.visibleBounds(layoutCoords)
            val pos = event.handlePosition(requirePressed)
            val f = Offsets.x(pos)
            val g = Offsets.y(pos)
            return f in pane.left..pane.right && g in pane.top..pane.bottom
        }

        // Restartable composable; the flag words record which arguments changed or use defaults.
        @JvmStatic
        fun lazyListLayout(
            modifier: UiModifier,
            state: ListState,
            padding: PaddingSpec,
            reverse: Boolean,
            vertical: Boolean,
            flingHandler: FlingHandler,
            scrollEnabled: Boolean,
            extraItems: Int,
            horizontalAlign: HorizontalAlign?,
            verticalArrangement: VerticalArrangement?,
            verticalAlign: VerticalAlign?,
            horizontalArrangement: HorizontalArrangement?,
            content: (Any?) -> Unit,
            composer: Composer,
            changed: Int,
            changed1: Int,
            defaults: Int
        ) {
            // itemCount starts as the caller's value and is reset to 0 once the body runs; since
            // the restart block captures it, a skipped pass passes the caller's value on
            // unchanged.
            var itemCount = extraItems
            // This group has to be closed by the endRestartGroup call at the end on every path,
            // including the skipping path, or the composer's group structure becomes unbalanced.
            composer.startRestartGroup(620764179)
            // Each parameter owns a three-bit slot in changed, starting with modifier at the bits
            // masked by 6, then state at 0x30, and so on, each three bits higher. An empty slot is
            // filled by asking the composer: 4 means different and 2 means same, shifted into that
            // slot. For example, with changed = 0 and only state differing, the state slot gets 32
            // while the other slots get their 2-pattern.
            var flags = if ((changed and 6) == 0) (if (composer.changed(modifier)) 4 else 2) or changed else changed
            if ((changed and 0x30) == 0) {
                flags = flags or (if (composer.changed(state)) 32 else 16)
            }
            if ((changed and 0x180) == 0) {
                flags = flags or (if (composer.changed(padding)) 256 else 128)
            }
            if ((changed and 0xc00) == 0) {
                flags = flags or (if (composer.changedFlag(reverse)) 2048 else 1024)
            }
            if ((changed and 0x6000) == 0) {
                flags = flags or (if (composer.changedFlag(vertical)) 16384 else 8192)
            }
            if ((0x30000 and changed) == 0) {
                flags = flags or (if (composer.changed(flingHandler)) 131072 else 65536)
            }
            if ((changed and 0x180000) == 0) {
                flags = flags or (if (composer.changedFlag(scrollEnabled)) 1048576 else 524288)
            }
            // The extraItems slot (0xc00000) is set to the both-bits pattern without consulting
            // the composer.
            var allFlags = flags or 0xc00000
            val defaultHorizontalAlign = defaults and 0x100
            // A set bit in defaults marks an argument the caller left out. Its slot is filled with
            // both bits, and the argument is later replaced by null.
            if (defaultHorizontalAlign != 0) {
                allFlags = flags or 0x6c00000
            } else if ((changed and 0x6000000) == 0) {
                allFlags = allFlags or (if (composer.changed(horizontalAlign)) 67108864 else 33554432)
            }
            val defaultVerticalArrangement = defaults and 0x200
            if (defaultVerticalArrangement != 0) {
                allFlags = allFlags or 0x30000000
            } else if ((changed and 0x30000000) == 0) {
                allFlags = allFlags or (if (composer.changed(verticalArrangement)) 536870912 else 268435456)
            }
            val defaultVerticalAlign = defaults and 0x400
            // verticalAlign, horizontalArrangement and content have their slots in the second
            // word, changed1, starting again from the lowest slot.
            var extraFlags = if (defaultVerticalAlign != 0) {
                changed1 or 6
            } else if ((changed1 and 6) == 0) {
                changed1 or (if (composer.changed(verticalAlign)) 4 else 2)
            } else {
                changed1
            }
            val defaultHorizontalArrangement = defaults and 0x800
            if (defaultHorizontalArrangement != 0) {
                extraFlags = extraFlags or 0x30
            } else if ((changed1 and 0x30) == 0) {
                extraFlags = extraFlags or (if (composer.changed(horizontalArrangement)) 32 else 16)
            }
            val contentFlags = if ((changed1 and 0x180) == 0) {
                extraFlags or (if (composer.changedInstance(content)) 256 else 128)
            } else {
                extraFlags
            }
            val usedHorizontalAlign: HorizontalAlign?
            val usedVerticalArrangement: VerticalArrangement?
            val usedVerticalAlign: VerticalAlign?
            val usedHorizontalArrangement: HorizontalArrangement?
            if ((allFlags and 0x12492493) == 306783378 && (contentFlags and 0x93) == 146 && composer.isSkipping()) {
                composer.skipToGroupEnd()
                usedHorizontalAlign = horizontalAlign
                usedVerticalArrangement = verticalArrangement
                usedVerticalAlign = verticalAlign
                usedHorizontalArrangement = horizontalArrangement
            } else {
                // Defaulted arguments become null here; the measure block and the restart block
                // both receive these nulls.
                val alignArg = if (defaultHorizontalAlign != 0) null else horizontalAlign
                val verticalArrangementArg = if (defaultVerticalArrangement != 0) null else verticalArrangement
                val verticalAlignArg = if (defaultVerticalAlign != 0) null else verticalAlign
                val horizontalArrangementArg = if (defaultHorizontalArrangement == 0) horizontalArrangement else null
                // stateFlags moves state's slot down to bits 1-3. providerFlags adds content's
                // slot at bits 4-6, so the remember tests below can use the same masks for each
                // key.
                val stateFlags = (allFlags shr 3) and 0xe
                val providerFlags = stateFlags or ((contentFlags shr 3) and 0x70)
                val latestContent = ComposeStates.rememberUpdated(content, composer)
                // In this test, slot 0 gives 6 after the xor and defers to
                // composer.changed(state); slot 2 or 6 gives false; slot 4 gives true without
                // asking the composer.
                val providerChanged = ((providerFlags and 0xe) xor 6) > 4 && composer.changed(state) ||
                    (providerFlags and 6) == 4
                // On first composition, or when state changed, this builds two int states starting
                // at Int.MAX_VALUE and two derived states: one over the latest content, and one
                // over that, state and the limits. What gets remembered is a property reference to
                // providerState.value, so each later read returns the current derived value.
                var remembered = composer.rememberedValue()
                val empty = ComposerDefaults.EMPTY
                if (providerChanged || remembered === empty) {
                    val limits = MeasureLimits()
                    limits.first = ComposeStates.mutableIntState(Int.MAX_VALUE)
                    limits.second = ComposeStates.mutableIntState(Int.MAX_VALUE)
                    val policy = Sentinel.derivedPolicy
                    val contentState = ComposeStates.derivedState(LatestContentLambda(latestContent, 0), policy)
                    val providerState = ComposeStates.derivedState(ProviderLambda(contentState, state, limits, 1), policy)
                    remembered = providerState::value
                    composer.updateRememberedValue(remembered)
                }
                // Each cast relies on the remembered slots being read in the same sequence on
                // every pass; adding or removing a remember above it would hand it another slot's
                // object.
                val itemProvider = remembered as KProperty0<*>
                // This adds vertical's slot (0xe000 shifted down by 9) at bits 4-6, so the
                // semantics object is rebuilt when either state or vertical changes.
                val semanticsFlags = stateFlags or ((allFlags shr 9) and 0x70)
                val semanticsStateChanged = ((semanticsFlags and 0xe) xor 6) > 4 && composer.changed(state) ||
                    (semanticsFlags and 6) == 4
                val semanticsChanged = (((semanticsFlags and 0x70) xor 0x30) > 32 && composer.changedFlag(vertical) ||
                    (semanticsFlags and 0x30) == 32) or semanticsStateChanged
                var rememberedSemantics = composer.rememberedValue()
                if (semanticsChanged || rememberedSemantics === empty) {
                    rememberedSemantics = ListSemantics(state, vertical)
                    composer.updateRememberedValue(rememberedSemantics)
                }
                val semantics = rememberedSemantics as LayoutSemantics
                var rememberedScope = composer.rememberedValue()
                // The coroutine scope is created once and wrapped in ScopeCanceller. After that it
                // is reused for as long as the remembered value lives, and it is not keyed on any
                // argument.
                if (rememberedScope === empty) {
                    val scope = ComposeStates.createCoroutineScope(composer)
                    val canceller = ScopeCanceller(scope)
                    composer.updateRememberedValue(canceller)
                    rememberedScope = canceller
                }
                val coroutineScope = (rememberedScope as ScopeCanceller).coroutineScope
                val graphicsContext = composer.consume(Locals.graphicsContext) as GraphicsContextHandle
                // Holds the negation of the boolean composition local; both it and the graphics
                // context are compared on every pass, because they do not come from parameters.
                val flagInverted = !(composer.consume(Locals.booleanFlag) as Boolean)
                val shiftedFlags = allFlags shr 6
                val shiftedContentFlags = contentFlags shl 21
                // Repacks the slots into the order the measure checks use: state 0x70, padding
                // 0x380, reverse 0x1c00, vertical 0xe000, extraItems 0x70000, horizontalAlign
                // 0x380000, verticalAlign 0x1c00000, horizontalArrangement 0xe000000 and
                // verticalArrangement 0x70000000.
                val measureFlags = (allFlags and 0xfff0) or (shiftedFlags and 0x70000) or (shiftedFlags and 0x380000) or
                    (shiftedContentFlags and 0x1c00000) or (shiftedContentFlags and 0xe000000) or (allFlags and 0x70000000)
                val reverseFlags = allFlags and 0x1c00
                // The infix `or` on Booleans evaluates both sides, so every group is evaluated and
                // its composer comparison can run whatever earlier groups returned; only the `||`
                // inside a group short-circuits.
                val argumentsChanged =
                    (((measureFlags and 0x70) xor 0x30) > 32 && composer.changed(state) || (measureFlags and 0x30) == 32) or
                        (((measureFlags and 0x380) xor 0x180) > 256 && composer.changed(padding) ||
                            (measureFlags and 0x180) == 256) or
                        (((measureFlags and 0x1c00) xor 0xc00) > 2048 && composer.changedFlag(reverse) ||
                            (measureFlags and 0xc00) == 2048) or
                        (((0xe000 and measureFlags) xor 0x6000) > 16384 && composer.changedFlag(vertical) ||
                            (measureFlags and 0x6000) == 16384) or
                        (((measureFlags and 0x380000) xor 0x180000) > 1048576 && composer.changed(alignArg) ||
                            (measureFlags and 0x180000) == 1048576) or
                        (((measureFlags and 0x1c00000) xor 0xc00000) > 8388608 && composer.changed(verticalAlignArg) ||
                            (measureFlags and 0xc00000) == 8388608) or
                        (((measureFlags and 0xe000000) xor 0x6000000) > 67108864 && composer.changed(horizontalArrangementArg) ||
                            (measureFlags and 0x6000000) == 67108864)
                val arrangementChanged =
                    ((measureFlags and 0x70000000) xor 0x30000000) > 536870912 && composer.changed(verticalArrangementArg) ||
                        (measureFlags and 0x30000000) == 536870912
                val anyChanged = argumentsChanged or arrangementChanged or composer.changed(graphicsContext) or
                    composer.changedFlag(flagInverted)
                var rememberedMeasure = composer.rememberedValue()
                // A cached MeasureBlock is reused only when nothing it captures has changed.
                // Otherwise a new one is built from the current arguments and stored in the same
                // slot.
                if (!anyChanged && rememberedMeasure !== empty) {
                    usedHorizontalArrangement = horizontalArrangementArg
                    usedHorizontalAlign = alignArg
                    usedVerticalAlign = verticalAlignArg
                    usedVerticalArrangement = verticalArrangementArg
                } else {
                    usedVerticalArrangement = verticalArrangementArg
                    usedHorizontalArrangement = horizontalArrangementArg
                    usedHorizontalAlign = alignArg
                    usedVerticalAlign = verticalAlignArg
                    val block = MeasureBlock(
                        state, vertical, padding, reverse, itemProvider, verticalArrangementArg,
                        horizontalArrangementArg, flagInverted, 0, coroutineScope, graphicsContext, alignArg,
                        verticalAlignArg
                    )
                    composer.updateRememberedValue(block)
                    rememberedMeasure = block
                }
                val measureBlock = rememberedMeasure as Function2<*, *, *>
                val orientation = if (vertical) Orientation.Vertical else Orientation.Horizontal
                // The caller's modifier comes first, followed by state's measureModifier and then
                // awaitLayoutModifier, and the result is passed on with the item provider,
                // semantics, orientation and flags.
                val layoutModifier = androidx.compose.foundation.lazy.layout.c_2.a(
                    modifier.then(state.measureModifier).then(state.awaitLayoutModifier),
                    itemProvider, semantics, orientation, scrollEnabled, reverse
                )
                // This pairs state's slot with the extraItems slot (allFlags shifted down by 18),
                // and that slot is tested together with composer.changedInt(0) to decide whether
                // StateAdapter is rebuilt.
                val adapterFlags = stateFlags or ((allFlags shr 18) and 0x70)
                val adapterChanged = (((adapterFlags and 0xe) xor 6) > 4 && composer.changed(state) ||
                    (adapterFlags and 6) == 4) or
                    (((adapterFlags and 0x70) xor 0x30) > 32 && composer.changedInt(0))
                var rememberedAdapter = composer.rememberedValue()
                if (adapterChanged || rememberedAdapter === empty) {
                    rememberedAdapter = StateAdapter(state, 0)
                    composer.updateRememberedValue(rememberedAdapter)
                }
                val adapter = rememberedAdapter as StateAdapter
                val layoutDirection = composer.consume(Locals.layoutDirection) as LayoutDirection
                // The modifier chain runs in this order: the layout modifier, scrollModifier
                // (flags 0x200 plus the reverse and scrollEnabled slots), state's boundsHolder
                // modifier, and finally scrollBehavior with the fling handler. Items are then laid
                // out with the prefetch state and measure block.
                Core.layoutItems(
                    itemProvider,
                    ModifierEffects.scrollBehavior(
                        Core.scrollModifier(
                            layoutModifier, adapter, state.interactionSource, reverse, layoutDirection,
                            orientation, scrollEnabled, composer, 0x200 or reverseFlags or (allFlags and 0x380000)
                        ).then(state.boundsHolder.modifier),
                        state, orientation, scrollEnabled, reverse, flingHandler, state.boundsInfo, composer
                    ),
                    state.prefetchState, measureBlock, composer, 0
                )
                itemCount = 0
            }
            // endRestartGroup returns null when no restart is needed. Otherwise the RestartBlock
            // captures every argument and both flag words, so this function can be called again
            // with the same inputs.
            val restartScope = composer.endRestartGroup()
            if (restartScope != null) {
                restartScope.block = RestartBlock(
                    modifier, state, padding, reverse, vertical, flingHandler, scrollEnabled, itemCount,
                    usedHorizontalAlign, usedVerticalArrangement, usedVerticalAlign, usedHorizontalArrangement,
                    content, changed, changed1, defaults
                )
            }
        }

        // Composes one selection handle for the start or the end. It remembers a drag observer, a
        // position provider and a pointer-input block keyed on the manager and isStart, then draws
        // the handle through Toolkit.drawHandle. The slots are isStart in bits 1-3, direction in
        // bits 4-6 and manager in bits 7-9, and the body is skipped only when all three report
        // same.
        @JvmStatic
        fun selectionHandleContent(
            isStart: Boolean,
            direction: ResolvedDirection,
            manager: SelectionManager,
            composer: Composer,
            changed: Int
        ) {
            composer.startRestartGroup(-1344558920)
            var flags = if ((changed and 6) == 0) (if (composer.changedFlag(isStart)) 4 else 2) or changed else changed
            if ((changed and 0x30) == 0) {
                flags = flags or (if (composer.changed(direction)) 32 else 16)
            }
            if ((changed and 0x180) == 0) {
                flags = flags or (if (composer.changedInstance(manager)) 256 else 128)
            }
            if ((flags and 0x93) == 146 && composer.isSkipping()) {
                composer.skipToGroupEnd()
            } else {
                val startFlags = flags and 0xe
                // The non-short-circuit `or` means composer.changed(manager) runs even when the
                // isStart slot already reports 4.
                val observerChanged = (startFlags == 4) or composer.changed(manager)
                var remembered = composer.rememberedValue()
                val empty = ComposerDefaults.EMPTY
                if (observerChanged || remembered === empty) {
                    remembered = HandleDragObserver(manager, isStart)
                    composer.updateRememberedValue(remembered)
                }
                val observer = remembered as DragObserver
                val providerChanged = composer.changedInstance(manager) or (startFlags == 4)
                var rememberedProvider = composer.rememberedValue()
                if (providerChanged || rememberedProvider === empty) {
                    rememberedProvider = HandlePositionProvider(manager, isStart)
                    composer.updateRememberedValue(rememberedProvider)
                }
                val positionProvider = rememberedProvider as PositionProvider
                // Whether the selection is collapsed is read from the manager's current value on
                // each pass rather than remembered, so it follows every selection edit.
                val collapsed = TextRanges.collapsed(manager.currentValue().selection)
                val emptyModifier = EmptyModifier.INSTANCE
                // The gesture block is rebuilt whenever the observer instance changes, so the
                // pointer input always runs against the current observer.
                val gestureChanged = composer.changedInstance(observer)
                var rememberedGesture = composer.rememberedValue()
                if (gestureChanged || rememberedGesture === empty) {
                    rememberedGesture = HandleGestureBlock(observer, null)
                    composer.updateRememberedValue(rememberedGesture)
                }
                // Shifting by 3 and masking with 0x3f0 moves the isStart and direction slots up by
                // one slot. That lines them up with their positions as the second and third
                // arguments, and the manager slot is dropped.
                Toolkit.drawHandle(
                    positionProvider, isStart, direction, collapsed, 0L,
                    PointerModifiers.pointerInput(emptyModifier, observer, rememberedGesture as Function2<*, *, *>),
                    composer, (flags shl 3) and 0x3f0
                )
            }
            val restartScope = composer.endRestartGroup()
            if (restartScope != null) {
                restartScope.block = HandleRestartBlock(isStart, direction, manager, changed)
            }
        }

        // Restartable wrapper for one lazy item. The slots are list, holder, index and key, and
        // the body is skipped when all four report same (0x493 against 0x492). Otherwise holder
        // must be a StateHolder, since a null or other type throws on the cast, and it provides
        // the item content under key, wrapped in a composable lambda with a fixed key.
        @JvmStatic
        fun pinnableItem(list: PinnableList, holder: Any?, index: Int, key: Any?, composer: Composer, changed: Int) {
            composer.startRestartGroup(1439843069)
            var flags = if ((changed and 6) == 0) (if (composer.changed(list)) 4 else 2) or changed else changed
            if ((changed and 0x30) == 0) {
                flags = flags or (if (composer.changed(holder)) 32 else 16)
            }
            if ((changed and 0x180) == 0) {
                flags = flags or (if (composer.changedInt(index)) 256 else 128)
            }
            if ((changed and 0xc00) == 0) {
                flags = flags or (if (composer.changed(key)) 2048 else 1024)
            }
            if ((flags and 0x493) == 1170 && composer.isSkipping()) {
                composer.skipToGroupEnd()
            } else {
                (holder as StateHolder).provide(
                    key,
                    ComposableLambdas.composableLambda(980966366, ItemContentLambda(index, list, key), composer),
                    composer,
                    48
                )
            }
            val restartScope = composer.endRestartGroup()
            if (restartScope != null) {
                restartScope.block = ItemRestartLambda(list, holder, index, key, changed)
            }
        }

        // Waits until no pointer of the current event is pressed any more.
        @JvmStatic
        suspend fun awaitPointersReleased(scope: PointerScope) {
            // If nothing in the current event is pressed, this returns at once. Otherwise it
            // suspends on each Final-pass event until every change reports unpressed, and it keeps
            // waiting for as long as any pointer stays down.
            var changes = scope.node.currentEvent.changes
            while (changes.any { it.pressed }) {
                changes = scope.awaitEvent(PointerPass.Final).changes
            }
        }

        // The caller's coroutine context is captured and handed to GestureLoopBlock together with
        // the block, which then runs inside the host's pointer scope.
        @JvmStatic
        suspend fun runGestureLoop(scope: PointerInputHost, block: suspend (Any?) -> Unit) {
            val context = coroutineContext
            scope.awaitPointerScope(GestureLoopBlock(context, block, null))
        }

        // Remembers a Boolean state starting at false and a FlagCollector that writes into it. A
        // launched effect keyed on source runs the collector. The same ValueState object is
        // returned on every pass, and the collector is rebuilt only when source's slot (bits 1-3
        // of changed) reports a change or on first use.
        @JvmStatic
        fun collectInteractionFlag(source: InteractionSource, composer: Composer, changed: Int): ValueState {
            var remembered = composer.rememberedValue()
            val empty = ComposerDefaults.EMPTY
            if (remembered === empty) {
                remembered = ComposeStates.mutableState(false, Sentinel.statePolicy)
                composer.updateRememberedValue(remembered)
            }
            val state = remembered as ValueState
            val sourceChanged = ((changed and 0xe) xor 6) > 4 && composer.changed(source) || (changed and 6) == 4
            var rememberedCollector = composer.rememberedValue()
            if (sourceChanged || rememberedCollector === empty) {
                rememberedCollector = FlagCollector(source, state, null)
                composer.updateRememberedValue(rememberedCollector)
            }
            ComposeStates.launchedEffect(rememberedCollector as Function2<*, *, *>, composer, source)
            return state
        }

        // Looks for content providers that answer the emoji font action and takes the first one
        // whose application carries the system flag. It then builds a font request from that
        // provider's authority, package, a fixed query and the package's signing certificates. The
        // result is null when no provider matches or the package cannot be found; a missing
        // PackageManager fails in Core.checkNotNull.
        @JvmStatic
        fun createEmojiConfig(context: Context): EmojiFontConfig? {
            val packageManager = context.packageManager
            Core.checkNotNull(packageManager, "Package manager required to locate emoji font provider")
            val intent = Intent("androidx.content.action.LOAD_EMOJI_FONT")
            var info: ProviderInfo? = null
            // Only a provider shipped as a system app is trusted
            for (resolveInfo in packageManager.queryIntentContentProviders(intent, 0)) {
                // Resolve results without providerInfo are skipped. Because the loop breaks on the
                // first match, the order returned by queryIntentContentProviders decides which
                // provider wins.
                val candidate = resolveInfo.providerInfo ?: continue
                val applicationInfo = candidate.applicationInfo
                if (applicationInfo != null && (applicationInfo.flags and 1) == 1) {
                    info = candidate
                    break
                }
            }
            val request: FontRequestSpec? = if (info != null) {
                try {
                    val authority = info.authority
                    val packageName = info.packageName
                    // Flag 64 is PackageManager.GET_SIGNATURES. All of the package's signatures
                    // are gathered into one list, and singletonList turns that list into a single
                    // certificate set.
                    val signatures = packageManager.getPackageInfo(packageName, 64).signatures
                    val list = ArrayList<ByteArray>()
                    for (signature in signatures) {
                        list.add(signature.toByteArray())
                    }
                    val certificates = Collections.singletonList(list)
                    FontRequestSpec(authority, packageName, "emojicompat-emoji-font", certificates)
                } catch (e: PackageManager.NameNotFoundException) {
                    // A package that vanished between the query and this lookup is logged with
                    // Log.wtf and produces a null request instead of an exception.
                    Log.wtf("emoji2.text.DefaultEmojiConfig", e)
                    null
                }
            } else {
                null
            }
            return if (request != null) EmojiFontConfig(EmojiFontLoader(context, request)) else null
        }

        // The first read builds an outlined bolt as a single closed path with a solid black fill
        // in a 24-unit viewport and stores it in boltIconCache. Later reads return the stored icon
        // without rebuilding it.
        @JvmStatic
        val boltIcon: VectorIcon
            get() {
                if (boltIconCache != null) return boltIconCache!!
                val imageVector = VectorIconBuilder("Outlined.Bolt", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                val defaultFillType = VectorDefaults.fillType
                val fill = SolidFill(Palette.BLACK)
                // Coordinates are in viewport units: the plain calls such as moveTo, curveTo and
                // horizontalLineTo take absolute positions, while the "Relative" calls take
                // offsets from the current point.
                val pathBuilder = PathBuilder(1)
                pathBuilder.moveTo(11.0f, 21.0f)
                pathBuilder.horizontalLineToRelative(-1.0f)
                pathBuilder.lineToRelative(1.0f, -7.0f)
                pathBuilder.horizontalLineTo(7.5f)
                pathBuilder.curveToRelative(-0.88f, 0.0f, -0.33f, -0.75f, -0.31f, -0.78f)
                pathBuilder.curveTo(8.48f, 10.94f, 10.42f, 7.54f, 13.01f, 3.0f)
                pathBuilder.horizontalLineToRelative(1.0f)
                pathBuilder.lineToRelative(-1.0f, 7.0f)
                pathBuilder.horizontalLineToRelative(3.51f)
                pathBuilder.curveToRelative(0.4f, 0.0f, 0.62f, 0.19f, 0.4f, 0.66f)
                pathBuilder.curveTo(12.97f, 17.55f, 11.0f, 21.0f, 11.0f, 21.0f)
                pathBuilder.close()
                VectorIconBuilder.addPath(imageVector, pathBuilder.nodes, fill)
                boltIconCache = imageVector.build()
                return boltIconCache!!
            }

        // Built once and then cached in directionsCarIconCache, like boltIcon. The icon has three
        // subpaths in one path (body outline, upper panel and lower panel), followed by two wheels
        // added as separate black-filled paths.
        @JvmStatic
        val directionsCarIcon: VectorIcon
            get() {
                if (directionsCarIconCache != null) return directionsCarIconCache!!
                val imageVector = VectorIconBuilder("Outlined.DirectionsCar", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                val defaultFillType = VectorDefaults.fillType
                val black = Palette.BLACK
                val fill = SolidFill(black)
                val pathBuilder = PathBuilder(1)
                pathBuilder.moveTo(18.92f, 6.01f)
                pathBuilder.curveTo(18.72f, 5.42f, 18.16f, 5.0f, 17.5f, 5.0f)
                pathBuilder.horizontalLineToRelative(-11.0f)
                pathBuilder.curveToRelative(-0.66f, 0.0f, -1.21f, 0.42f, -1.42f, 1.01f)
                pathBuilder.lineTo(3.0f, 12.0f)
                pathBuilder.verticalLineToRelative(8.0f)
                pathBuilder.curveToRelative(0.0f, 0.55f, 0.45f, 1.0f, 1.0f, 1.0f)
                pathBuilder.horizontalLineToRelative(1.0f)
                pathBuilder.curveToRelative(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
                pathBuilder.verticalLineToRelative(-1.0f)
                pathBuilder.horizontalLineToRelative(12.0f)
                pathBuilder.verticalLineToRelative(1.0f)
                pathBuilder.curveToRelative(0.0f, 0.55f, 0.45f, 1.0f, 1.0f, 1.0f)
                pathBuilder.horizontalLineToRelative(1.0f)
                pathBuilder.curveToRelative(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
                pathBuilder.verticalLineToRelative(-8.0f)
                pathBuilder.lineToRelative(-2.08f, -5.99f)
                pathBuilder.close()
                // The second subpath traces the trapezoid from (6.85,7) to (17.14,7) down to y
                // 10.11, and the third traces the rectangle from x 5 to 19 between y 12 and 17.
                pathBuilder.moveTo(6.85f, 7.0f)
                pathBuilder.horizontalLineToRelative(10.29f)
                pathBuilder.lineToRelative(1.08f, 3.11f)
                pathBuilder.horizontalLineTo(5.77f)
                pathBuilder.lineTo(6.85f, 7.0f)
                pathBuilder.close()
                pathBuilder.moveTo(19.0f, 17.0f)
                pathBuilder.horizontalLineTo(5.0f)
                pathBuilder.verticalLineToRelative(-5.0f)
                pathBuilder.horizontalLineToRelative(14.0f)
                pathBuilder.verticalLineToRelative(5.0f)
                pathBuilder.close()
                VectorIconBuilder.addPath(imageVector, pathBuilder.nodes, fill)
                val leftWheelFill = SolidFill(black)
                val leftWheel = ArrayList<Any>(32)
                // Each wheel is a circle of radius 1.5 drawn as two half-arcs. It moves to the
                // centre (7.5,14.5), steps 1.5 left to (6,14.5), arcs 3 right to (9,14.5) and then
                // 3 back, which closes the circle.
                leftWheel.add(MoveToNode(7.5f, 14.5f))
                leftWheel.add(RelativeMoveToNode(-1.5f, 0.0f))
                leftWheel.add(RelativeArcToNode(1.5f, 1.5f, 0.0f, true, true, 3.0f, 0.0f))
                leftWheel.add(RelativeArcToNode(1.5f, 1.5f, 0.0f, true, true, -3.0f, 0.0f))
                VectorIconBuilder.addPath(imageVector, leftWheel, leftWheelFill)
                val rightWheelFill = SolidFill(black)
                val rightWheel = ArrayList<Any>(32)
                rightWheel.add(MoveToNode(16.5f, 14.5f))
                rightWheel.add(RelativeMoveToNode(-1.5f, 0.0f))
                rightWheel.add(RelativeArcToNode(1.5f, 1.5f, 0.0f, true, true, 3.0f, 0.0f))
                rightWheel.add(RelativeArcToNode(1.5f, 1.5f, 0.0f, true, true, -3.0f, 0.0f))
                VectorIconBuilder.addPath(imageVector, rightWheel, rightWheelFill)
                directionsCarIconCache = imageVector.build()
                return directionsCarIconCache!!
            }

        // Built once and then cached in trendingDownIconCache: a single closed polyline from the
        // arrow tip at (16,18), with no curves.
        @JvmStatic
        val trendingDownIcon: VectorIcon
            get() {
                if (trendingDownIconCache != null) return trendingDownIconCache!!
                val imageVector = VectorIconBuilder("Outlined.TrendingDown", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                val defaultFillType = VectorDefaults.fillType
                val fill = SolidFill(Palette.BLACK)
                val pathBuilder = PathBuilder(1)
                pathBuilder.moveTo(16.0f, 18.0f)
                pathBuilder.lineToRelative(2.29f, -2.29f)
                pathBuilder.lineToRelative(-4.88f, -4.88f)
                pathBuilder.lineToRelative(-4.0f, 4.0f)
                pathBuilder.lineTo(2.0f, 7.41f)
                pathBuilder.lineTo(3.41f, 6.0f)
                pathBuilder.lineToRelative(6.0f, 6.0f)
                pathBuilder.lineToRelative(4.0f, -4.0f)
                pathBuilder.lineToRelative(6.3f, 6.29f)
                pathBuilder.lineTo(22.0f, 12.0f)
                pathBuilder.verticalLineToRelative(6.0f)
                pathBuilder.horizontalLineToRelative(-6.0f)
                pathBuilder.close()
                VectorIconBuilder.addPath(imageVector, pathBuilder.nodes, fill)
                trendingDownIconCache = imageVector.build()
                return trendingDownIconCache!!
            }
    }

    /**
     * Subclass hooks for text handling; both the argument and the result may be null.
     */
    abstract fun wrapTransformationMethod(transformationMethod: TransformationMethod?): TransformationMethod?

    abstract fun filterInputs(filters: Array<out InputFilter>?): Array<InputFilter>?

    open fun onViewCaptured(capturedChild: View, activePointerId: Int) {}

    /**
     * By default this returns 0 for every child; a subclass overrides it to report a nonzero
     * range.
     */
    open fun getViewHorizontalDragRange(child: View): Int {
        return 0
    }

    /**
     * The default is 0; a subclass overrides it to report a nonzero range.
     */
    open fun getVerticalScrollRange(): Int {
        return 0
    }

    /**
     * Each remaining member is abstract, so every concrete subclass has to implement it; no code
     * in this class calls these methods itself.
     */
    abstract fun tryCaptureView(child: View, pointerId: Int): Boolean

    abstract fun clampViewPositionVertical(child: View, targetTop: Int): Int

    abstract fun clampViewPositionHorizontal(child: View, targetLeft: Int): Int

    abstract fun onViewPositionChanged(changedView: View, left: Int, top: Int)

    abstract fun onViewReleased(releasedChild: View, xVel: Float, yVel: Float)

    abstract fun onViewStateChanged(state: Int)

    abstract fun isDragEnabled(): Boolean

    abstract fun setDragEnabled(state: Boolean)

    abstract fun setTouchEnabled(state: Boolean)

    abstract fun hasPendingItems(): Boolean

    abstract fun getChildAt(index: Int): View
}

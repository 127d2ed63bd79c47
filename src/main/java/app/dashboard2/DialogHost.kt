/*
 * Provides top-level helpers for a dashboard UI. It includes a Compose host that shows dialog
 * navigation entries as windows and reports when their transitions end, and card, row and image
 * composables that pick colors from thresholds or from whether a value is present. It also has
 * helpers that resolve theme colors and color state lists from attributes, and one that finds a
 * cursor column. The functions share no state. DialogHost depends on the DialogNavigator's back
 * stack and transitionsInProgress flows, and on calling onTransitionComplete for each entry that
 * leaves.
 */
package app.dashboard2

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.database.Cursor
import android.view.View
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.compose.DialogNavigator
import androidx.navigation.compose.LocalOwnersProvider
import app.battery.requireThemeAttribute
import app.battery.vm.FuelStatus
import app.dashboard.DashboardState
import app.dashboard.InfoCardContent
import app.dashboard.InsightCardContent
import app.dashboard.actions.DashboardActions
import app.image.ImageMeasurePolicy
import app.launcher.ResultLauncher
import app.res.ColorStateLists
import app.resources.ColorResources
import app.theme.TextColors
import app.trips.ui.TripSummaryContent
import app.viewtree.AudioFocusListener
import app.viewtree.ViewLookup
import app.widget.StyledAttributes
import kotlin.math.abs
import v4.Failure

fun toFailure(exception: Throwable): Failure = Failure(exception)

/**
 * The cast is unchecked: if the State holds anything other than a DashboardState, this throws
 * ClassCastException.
 */
fun getStateValue(state: State<*>): DashboardState = state.value as DashboardState

fun isSameInt(first: Int, second: Int): Boolean = first == second

fun isSameIntValue(first: Int, second: Int): Boolean = first == second

@Composable
fun DialogHost(dialogNavigator: DialogNavigator) {
    val saveableStateHolder = rememberSaveableStateHolder()
    val dialogBackStack = dialogNavigator.state.backStack.collectAsState()
    val backStack = dialogBackStack.value
    val inInspectionMode = LocalInspectionMode.current
    // Keyed on backStack, so the filtered list is rebuilt only when the collected back stack
    // changes. It is a snapshot list so that later updates cause recomposition.
    val visibleBackStack = remember(backStack) {
        val list = mutableStateListOf<NavBackStackEntry>()
        // プレビュー以外では STARTED 以上のエントリだけを表示する
        val visible = ArrayList<NavBackStackEntry>()
        for (entry in backStack) {
            // A compareTo result of zero or more keeps STARTED and RESUMED entries. CREATED
            // entries are hidden outside inspection mode.
            if (inInspectionMode || entry.lifecycle.currentState.compareTo(Lifecycle.State.STARTED) >= 0) {
                visible.add(entry)
            }
        }
        list.addAll(visible)
        list
    }
    PopulateVisibleEntries(visibleBackStack, dialogBackStack.value)
    val transitionInProgressState = dialogNavigator.state.transitionsInProgress.collectAsState()
    // Holds the entries whose dialog content is currently composed. The LaunchedEffect below reads
    // it to avoid completing a transition for a dialog that is still on screen.
    val dialogsToDispose = remember { mutableStateListOf<NavBackStackEntry>() }
    for (backStackEntry in visibleBackStack) {
        val destination = backStackEntry.destination as DialogNavigator.Destination
        Dialog(
            onDismissRequest = { dialogNavigator.dismiss(backStackEntry) },
            properties = destination.dialogProperties
        ) {
            // Runs when this entry's dialog content enters composition. On disposal it reports the
            // transition as complete first, and only then drops the entry from the tracked list.
            DisposableEffect(backStackEntry) {
                dialogsToDispose.add(backStackEntry)
                onDispose {
                    dialogNavigator.onTransitionComplete(backStackEntry)
                    dialogsToDispose.remove(backStackEntry)
                }
            }
            // Gives the dialog content this entry's owners and keeps its saveable state in the
            // shared holder, so the state is tied to the entry.
            backStackEntry.LocalOwnersProvider(saveableStateHolder) {
                destination.content(backStackEntry)
            }
        }
    }
    val transitionInProgress = transitionInProgressState.value
    // Completes transitions that would otherwise never end. Take an entry in transitionsInProgress
    // that is neither on the back stack nor in dialogsToDispose, for example one popped before its
    // dialog composed. It has no DisposableEffect left to call onTransitionComplete, so it is
    // completed here.
    LaunchedEffect(transitionInProgress, dialogsToDispose) {
        transitionInProgressState.value.forEach { entry ->
            if (!dialogNavigator.state.backStack.value.contains(entry) && !dialogsToDispose.contains(entry)) {
                dialogNavigator.onTransitionComplete(entry)
            }
        }
    }
}

@Composable
fun FuelStatusRow(status: FuelStatus) {
    val rating = status.rating
    // Only the exact strings "good" and "bad" get their own colors. Any other rating falls back to
    // the muted text color.
    val changeColor = if (rating == "good") {
        TextColors.goodColor
    } else if (rating == "bad") {
        TextColors.badColor
    } else {
        TextColors.mutedText()
    }
    var arrow = ""
    val changePercent = status.changePercent
    // The arrow stays empty when changePercent is null or exactly zero. Otherwise its direction
    // carries the sign, because the number itself is printed as an absolute value.
    if (changePercent != null) {
        if (changePercent > 0.0) {
            arrow = "\u25b2"
        } else if (changePercent < 0.0) {
            arrow = "\u25bc"
        }
    }
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 3.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            status.label,
            modifier = Modifier.width(100.dp),
            color = TextColors.labelText(),
            fontSize = 11.sp
        )
        Text(
            status.value,
            color = TextColors.valueText(),
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = FontFamily.Monospace
        )
        val previousValue = status.previousValue
        // The left-arrow glyph and the old value appear only when a previous value exists.
        if (previousValue != null) {
            Spacer(Modifier.width(6.dp))
            Text("\u2190", color = TextColors.mutedText(), fontSize = 10.sp)
            Spacer(Modifier.width(6.dp))
            Text(
                previousValue,
                color = TextColors.mutedText(),
                fontSize = 11.sp,
                fontFamily = FontFamily.Monospace
            )
        }
        // The weighted spacer takes all remaining width, which pushes the percentage to the right
        // edge of the row.
        Spacer(Modifier.weight(1f))
        if (changePercent != null) {
            // Rounds the absolute value to zero decimals using the default locale, so -12.6 shows
            // as the down arrow followed by "13%". A change of 0.0 shows "0%" with no arrow.
            Text(
                arrow + String.format("%.0f", abs(changePercent)) + "%",
                color = changeColor,
                fontSize = 11.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = FontFamily.Monospace
            )
        }
    }
}

/**
 * View 階層を親方向に辿り、最初に見つかったオーナーを返す
 */
fun findNavController(view: View): AudioFocusListener? =
    generateSequence(view, ViewLookup.parentFinder).mapNotNull(ViewLookup.ownerFinder).firstOrNull()

@Composable
fun ScoreBadge(
    score: Int?,
    detailValue: Int?,
    extraValue: Int?
) {
    // スコアが低いほど警告色にする
    val color: Color = when {
        // Thresholds are inclusive. For example, 15 is bad, 16 through 30 is a warning, 31 and
        // above is good, and null is muted.
        score == null -> TextColors.mutedText()
        score <= 15   -> TextColors.badColor
        score <= 30   -> TextColors.warningColor
        else          -> TextColors.goodColor
    }
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = TextColors.cardBackground()),
        border = BorderStroke(1.5.dp, TextColors.mutedText().copy(alpha = 0.3f))
    ) {
        InfoCardContent(score, color, detailValue, extraValue)
    }
}

/**
 * テーマ属性の色を解決する（リソース参照ならリソースの色、そうでなければ直値）
 */
@ColorInt
fun getThemeColor(@AttrRes attr: Int, context: Context, componentName: String?): Int {
    val typed = requireThemeAttribute(attr, context, componentName)
    val resourceId = typed.resourceId
    // A non-zero resourceId means the attribute referenced a resource, which ColorResources
    // resolves against the context. Otherwise the attribute's raw data is returned directly as the
    // color value.
    return if (resourceId != 0) {
        ColorResources.resolve(context, resourceId)
    } else {
        typed.data
    }
}

@Composable
fun PainterImage(
    painter: Painter,
    contentDescription: String?,
    modifier: Modifier,
    alignment: Alignment = Alignment.Center,
    contentScale: ContentScale = ContentScale.Fit,
    alpha: Float = 1.0f,
    colorFilter: ColorFilter? = null
) {
    // Semantics are added only when a description is given. With mergeDescendants false, the
    // description stays on this node.
    val semanticsModifier = if (contentDescription != null) {
        Modifier.semantics(mergeDescendants = false) {
            this.contentDescription = contentDescription
        }
    } else {
        Modifier
    }
    // Layout has no children, so everything comes from the modifier chain. Clipping is applied
    // before paint so a painter scaled by contentScale cannot draw outside the measured bounds.
    Layout(
        modifier = modifier.then(semanticsModifier).clipToBounds().paint(
            painter,
            alignment = alignment,
            contentScale = contentScale,
            alpha = alpha,
            colorFilter = colorFilter
        ),
        measurePolicy = ImageMeasurePolicy
    )
}

/**
 * View の Context からテーマ属性の色を解決する
 */
@ColorInt
fun resolveThemeColor(view: View, @AttrRes attr: Int): Int {
    val ctx = view.context
    // canonicalName is null for anonymous and local classes, so the component name passed on can
    // be null.
    val typed = requireThemeAttribute(attr, view.context, view.javaClass.canonicalName)
    return if (typed.resourceId != 0) {
        ColorResources.resolve(ctx, typed.resourceId)
    } else {
        typed.data // カラー値として解釈
    }
}

@Composable
fun BitmapImage(
    bitmap: ImageBitmap,
    contentDescription: String?,
    modifier: Modifier,
    alignment: Alignment = Alignment.Center,
    contentScale: ContentScale = ContentScale.Fit
) {
    // The painter is remembered per bitmap, so recomposition reuses it. It draws the whole bitmap
    // from the origin with low filter quality.
    val painter = remember(bitmap) {
        BitmapPainter(bitmap, IntOffset.Zero, IntSize(bitmap.width, bitmap.height), FilterQuality.Low)
    }
    PainterImage(painter, contentDescription, modifier, alignment, contentScale, 1.0f, null)
}

fun getAttributeColorStateList(context: Context, attributes: StyledAttributes, index: Int): ColorStateList? {
    val typedArray = attributes.typedArray
    // Tries the loaded resource first. It falls back to the attribute's own color state list when
    // the index has no value, the resource id is zero, or loading returns null.
    if (typedArray.hasValue(index)) {
        val resourceId = typedArray.getResourceId(index, 0)
        if (resourceId != 0) {
            val list = ColorStateLists.load(context, resourceId)
            if (list != null) {
                return list
            }
        }
    }
    return attributes.getColorStateList(index)
}

@Composable
fun InsightCard(value: String?, label: String, accentColor: Color, onClick: () -> Unit) {
    // 値があるときだけアクセント色の枠にする
    val borderColor = if (value != null) {
        // A present value gets a half-transparent accent border. An empty card gets a faint muted
        // border instead.
        accentColor.copy(alpha = 0.5f)
    } else {
        TextColors.mutedText().copy(alpha = 0.3f)
    }
    Card(
        modifier = Modifier.fillMaxWidth().clickable { onClick() },
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = TextColors.cardBackground()),
        border = BorderStroke(1.5.dp, borderColor)
    ) {
        InsightCardContent(value, accentColor, label)
    }
}

fun getColorStateList(context: Context, array: TypedArray, index: Int): ColorStateList? {
    // Follows the same order as getAttributeColorStateList, but works on a plain TypedArray: the
    // loaded resource wins, and the array's own lookup is the fallback.
    if (array.hasValue(index)) {
        val resourceId = array.getResourceId(index, 0)
        if (resourceId != 0) {
            val list = ColorStateLists.load(context, resourceId)
            if (list != null) {
                return list
            }
        }
    }
    return array.getColorStateList(index)
}

@Composable
fun DashboardPanel(
    actions: DashboardActions,
    launcher: ResultLauncher,
    state: State<*>,
    modifier: Modifier
) {
    val cornerRadius = 16.dp
    // The rounded clip sits on the Box, so glow blobs pushed past the edges by their offsets are
    // cut to the panel's corners.
    Box(
        modifier = modifier.clip(RoundedCornerShape(cornerRadius)),
        contentAlignment = Alignment.TopStart
    ) {
        // 背景のぼかし円
        GlowBlob(TextColors.goodColor, 380.dp, Alignment.TopStart, (-80).dp, (-100).dp)
        // Offsets move each blob partly outside its aligned corner. For example, the top-start
        // blob is shifted 80dp left and 100dp up.
        GlowBlob(TextColors.accentColor, 460.dp, Alignment.BottomEnd, 100.dp, 80.dp)
        GlowBlob(TextColors.highlightColor, 300.dp, Alignment.TopEnd, 60.dp, (-60).dp)
        // Declared after the blobs so it draws above them, and it fills the whole Box so the blobs
        // show only through its surface color.
        Card(
            modifier = Modifier.fillMaxSize(),
            shape = RoundedCornerShape(cornerRadius),
            colors = CardDefaults.cardColors(containerColor = TextColors.surfaceColor()),
            border = BorderStroke(1.dp, TextColors.borderColor())
        ) {
            TripSummaryContent(state, launcher, actions)
        }
    }
}

fun getColumnIndex(cursor: Cursor, name: String): Int {
    // Cursor.getColumnIndex returns -1 when the name is missing, so any non-negative index is a
    // match.
    val columnIndex = cursor.getColumnIndex(name)
    if (columnIndex >= 0) {
        return columnIndex
    }
    // バッククォート付きの列名でも探す
    val quotedIndex = cursor.getColumnIndex("`$name`")
    // Every negative result is normalized to -1, so callers see the same "not found" value for
    // both lookups.
    return if (quotedIndex < 0) -1 else quotedIndex
}

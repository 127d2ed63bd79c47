@file:OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)

package app.dashboard2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import app.theme.DashboardColors
import app.theme.textPrimary
import com.fenvevia.norririx.R
import android.media.AudioAttributes
import androidx.compose.foundation.layout.Column
import app.logging.AppLog
import app.theme.ContentHolder
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Switch
import androidx.compose.runtime.remember
import androidx.compose.ui.text.style.TextAlign
import app.settings2.MessageLevel
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.withStyle
import app.theme.DashboardValueColor
import app.theme.dashboardAccentColor
import app.theme.dashboardCardColor
import app.theme.dashboardSecondaryTextColor
import app.theme.dashboardTextColor
import android.view.View
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.DefaultShadowColor
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.room.RoomDatabase
import androidx.savedstate.SavedStateRegistryOwner
import java.util.Collections
import java.util.concurrent.RejectedExecutionException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import android.content.Context
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.core.graphics.ColorUtils
import app.theme.textSecondary





/**
 * The one ResultUtils object. Members move here from ResultUtils.kt and its fragments .2 to .8 as
 * they join the build; the rest of those files stays out (library copies, other parts' types).
 */
object ResultUtils {
    @Composable
    fun DrawLabel(label: String) {
        Text(
            text = label,
            modifier = Modifier.fillMaxWidth(),
            color = AppColors.titleColor(),
            fontSize = 18.sp,
            fontWeight = FontWeight.Medium
        )
    }

    @Composable
    fun TitleText(title: String) {
        Text(
            text = title,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 0.dp, vertical = 12.dp),
            color = textPrimary(),
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium
        )
    }

    // Header row: app title on the left, connection warnings and status dot on the right.
    @Composable
    fun DashboardHeader(online: Boolean, vehicleDataOnline: Boolean, adbOnline: Boolean?) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = "Norririx",
                color = DashboardColors.primaryText(),
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Both warnings appear only while online. A null adbOnline shows no ADB warning;
                // only an explicit false does.
                if (online && !vehicleDataOnline) {
                    Text(
                        text = stringResource(R.string.dashboard_vehicle_data_offline),
                        color = DashboardColors.Warning,
                        fontSize = 12.sp,
                    )
                    Spacer(Modifier.width(8.dp))
                }
                if (online && adbOnline == false) {
                    Text(
                        text = stringResource(R.string.dashboard_adb_offline),
                        color = DashboardColors.Warning,
                        fontSize = 12.sp,
                    )
                    Spacer(Modifier.width(8.dp))
                }
                // The status dot uses the accent colour when online and the muted colour
                // otherwise.
                Box(
                    Modifier
                        .size(12.dp)
                        .clip(CircleShape)
                        .background(if (online) DashboardColors.Accent else DashboardColors.mutedText())
                )
                Text(
                    text = stringResource(
                        if (online) R.string.dashboard_status_online else R.string.dashboard_status_offline
                    ),
                    color = DashboardColors.secondaryText(),
                    fontSize = 12.sp,
                )
            }
        }
    }

    // ---- from ResultUtils.8.kt

    // Title with an optional subtitle below it; both texts take the dimmed color when disabled.
    @Composable
    fun TitleWithSubtitle(
        title: String,
        subtitle: String?,
        enabled: Boolean,
        modifier: Modifier,
    ) {
        Column(
            modifier = modifier.padding(end = 12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = title,
                color = if (enabled) ContentHolder.titleColor() else ContentHolder.disabledColor(),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium
            )
            // A null subtitle adds no second Text, so no 2dp gap appears under the title.
            if (subtitle != null) {
                Text(
                    text = subtitle,
                    modifier = Modifier.padding(top = 2.dp),
                    color = if (enabled) ContentHolder.subtitleColor() else ContentHolder.disabledColor(),
                    fontSize = 12.sp,
                    lineHeight = 16.sp
                )
            }
        }
    }

    /**
     * Sets a hidden int field of [AudioAttributes] by reflection and logs
     * whether it was applied or failed.
     */
    fun setIntField(attrs: AudioAttributes, name: String, value: Int) {
        // Any failure, such as a missing field, a non-int field or a runtime block on hidden
        // members, is only logged, and attrs keeps its previous value.
        try {
            val f = AudioAttributes::class.java.getDeclaredField(name)
            // The field is not public, so access checks must be lifted first; without this, setInt
            // throws IllegalAccessException.
            f.isAccessible = true
            f.setInt(attrs, value)
            // The value is also logged in hex; for example, 256 logs as 0x100 and -1 as 0x-1.
            AppLog.info("ExteriorAudio", "reflected $name=$value (0x${value.toString(16)})")
        } catch (t: Throwable) {
            AppLog.error("ExteriorAudio", "reflect $name failed: ${t.message}", t)
        }
    }

    // ---- from ResultUtilsToggleItem.kt
    /**
     * Each row here shares a 48dp minimum height and 10dp vertical padding.
     */


    @Composable
    fun MessageButton(text: String, onClick: () -> Unit, level: MessageLevel, enabled: Boolean) {
        // Dispatches on the ordinal, so 0, 1 and 2 follow MessageLevel's declaration order.
        // Reordering the constants swaps their styles, and any constant past the third throws
        // NoWhenBranchMatchedException.
        when (level.ordinal) {
            0 -> {
                Button(
                    onClick = onClick,
                    enabled = enabled,
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = AppColors.Accent,
                        contentColor = AppColors.OnAccent
                    )
                ) { Text(text) }
            }
            1 -> {
                Button(
                    onClick = onClick,
                    enabled = enabled,
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = AppColors.secondaryContainer(),
                        contentColor = AppColors.onSecondaryContainer()
                    ),
                    border = BorderStroke(1.dp, AppColors.outline())
                ) { Text(text) }
            }
            2 -> {
                OutlinedButton(
                    onClick = onClick,
                    enabled = enabled,
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.outlinedButtonColors(contentColor = AppColors.Highlight),
                    border = BorderStroke(1.dp, AppColors.Highlight.copy(alpha = 0.45f))
                ) { Text(text) }
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    @Composable
    fun SliderItem(
        title: String,
        subtitle: String? = null,
        value: Float,
        onValueChange: (Float) -> Unit,
        valueRange: ClosedFloatingPointRange<Float>,
        valueLabel: String,
        steps: Int = 0,
        enabled: Boolean,
        onValueChangeFinished: (() -> Unit)? = null
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 48.dp)
                .padding(vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the title whatever width is left after the fixed 280dp slider and
            // 64dp label.
            TitleWithSubtitle(title, subtitle, enabled, Modifier.weight(1.0f))
            // With steps = 0 the slider is continuous. steps counts the stops between the ends, so
            // 0f..10f with steps = 9 gives 11 positions 1.0 apart.
            Slider(
                value = value,
                onValueChange = onValueChange,
                modifier = Modifier.width(280.dp),
                enabled = enabled,
                valueRange = valueRange,
                steps = steps,
                onValueChangeFinished = onValueChangeFinished,
                colors = SliderDefaults.colors(
                    thumbColor = AppColors.Accent,
                    activeTrackColor = AppColors.Accent,
                    inactiveTrackColor = AppColors.inactiveTrack()
                )
            )
            // The fixed width and end alignment keep the slider from shifting as the label's
            // length changes.
            Text(
                text = valueLabel,
                modifier = Modifier.width(64.dp),
                color = if (enabled) AppColors.Accent else AppColors.textSecondary(),
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.End
            )
        }
    }

    @Composable
    fun SectionHeader(text: String) {
        // uppercase() is locale-invariant, so the header text is the same in every locale.
        Text(
            text = text.uppercase(),
            modifier = Modifier.padding(top = 6.dp, bottom = 2.dp),
            color = AppColors.textSecondary(),
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
            letterSpacing = 0.5.sp
        )
    }


    @Composable
    fun ClickableValueRow(
        title: String,
        subtitle: String? = null,
        value: String,
        onClick: () -> Unit,
        enabled: Boolean = true,
        onLongClick: (() -> Unit)? = null
    ) {
        // combinedClickable is used only when a long-press handler is given. Otherwise plain
        // clickable keeps the simpler tap handling.
        val clickModifier = if (onLongClick != null) {
            Modifier.combinedClickable(enabled = enabled, onLongClick = onLongClick, onClick = onClick)
        } else {
            Modifier.clickable(enabled = enabled, onClick = onClick)
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 48.dp)
                .then(clickModifier)
                .padding(vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            TitleWithSubtitle(title, subtitle, enabled, Modifier.weight(1.0f))
            Text(
                text = value,
                color = if (enabled) AppColors.Accent else AppColors.textSecondary(),
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium
            )
            // This trailing glyph always uses the secondary color, whatever enabled is.
            Text(
                text = "\u203a",
                modifier = Modifier.padding(start = 8.dp),
                color = AppColors.textSecondary(),
                fontSize = 18.sp
            )
        }
    }

    // ---- from ResultUtilsToggleWithActions.kt

    const val DEFAULT_INT = 0


    @Composable
    fun LabeledValue(
        label: String,
        value: String,
        unit: String,
        color: Color,
        modifier: Modifier
    ) {
        Card(
            modifier = modifier.height(64.dp),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = dashboardCardColor())
        ) {
            Row(modifier = Modifier.fillMaxWidth()) {
                Text(text = label)
                Text(
                    text = value + unit,
                    color = color
                )
            }
        }
    }

    @Composable
    fun GaugeValue(
        double: Double?,
        int: Int?
    ) {
        // Nothing is drawn when both are null. If only one is null, its slot shows an empty
        // string.
        if (double == null && int == null) {
            return
        }
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = dashboardCardColor()),
            border = BorderStroke(1.5.dp, dashboardSecondaryTextColor().copy(alpha = 0.3f))
        ) {
            Row(modifier = Modifier.fillMaxWidth()) {
                Text(text = double?.toString() ?: "")
                Text(text = int?.toString() ?: "")
            }
        }
    }

    @Composable
    fun HighlightUnits(
        text: String,
        color: Color
    ) {
        // Matches an integer or a decimal with dot or comma, plus an optional unit from the list.
        // Alternation tries left to right, so the per-hour and per-100 forms are listed before the
        // bare ones: "12,5 км/ч" becomes one token, not "12,5 км" followed by "/ч".
        val unitRegex = Regex("(\\d+[.,]\\d+|\\d+)(%| кВтч?/ч| кВтч?/100км| кВтч?| км/ч| км| мВ|°C)?")
        val annotated = buildAnnotatedString {
            var searchStart = text.indexOf(" — ").let { if (it <= 0) -1 else it }
            if (searchStart == -1) {
                searchStart = text.indexOf(" — ")
            }
            // A short title before the dash is emphasised
            val prefixEnd = if (searchStart > 0 && searchStart < 40) searchStart else 0
            if (prefixEnd > 0) {
                withStyle(SpanStyle(color = dashboardAccentColor(), fontWeight = FontWeight.SemiBold)) {
                    append(text.substring(0, prefixEnd))
                }
            }
            val restText = text.substring(prefixEnd)
            var lastMatchEnd = 0
            // Text between matches is appended in the plain colour, so restText is reproduced in
            // full and in order.
            unitRegex.findAll(restText).forEach { match ->
                if (match.range.first > lastMatchEnd) {
                    val beforeText = restText.substring(lastMatchEnd, match.range.first)
                    withStyle(SpanStyle(color = dashboardTextColor())) {
                        append(beforeText)
                    }
                }
                val value = match.value
                // A one-character match, a lone digit with no unit, stays plain. "5" is plain,
                // while "5%" and "12" are highlighted.
                if (value.any { it.isDigit() } && value.length > 1) {
                    withStyle(
                        SpanStyle(
                            color = DashboardValueColor,
                            fontSize = 12.sp,
                            fontFamily = FontFamily.Monospace
                        )
                    ) {
                        append(value)
                    }
                } else {
                    withStyle(SpanStyle(color = dashboardTextColor())) {
                        append(value)
                    }
                }
                // range.last is inclusive, so +1 gives the start of the next gap. Every match
                // needs at least one digit, so there are no empty matches.
                lastMatchEnd = match.range.last + 1
            }
            // The tail after the last match is kept. With no matches at all, lastMatchEnd is still
            // 0 and the whole rest is appended.
            if (lastMatchEnd < restText.length) {
                withStyle(SpanStyle(color = dashboardTextColor())) {
                    append(restText.substring(lastMatchEnd))
                }
            }
        }
        Text(
            text = annotated,
            fontSize = 13.sp,
            lineHeight = 19.sp
        )
    }

    @Composable
    fun MultiValueRing(
        frontLeftPressure: Int?,
        frontRightPressure: Int?,
        rearLeftPressure: Int?,
        rearRightPressure: Int?,
        frontLeftTemperature: Int?,
        frontRightTemperature: Int?,
        rearLeftTemperature: Int?,
        rearRightTemperature: Int?
    ) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = dashboardCardColor()),
            border = BorderStroke(1.5.dp, dashboardSecondaryTextColor().copy(alpha = 0.3f))
        ) {
            Row(modifier = Modifier.fillMaxWidth()) {
                // Order is FL, FR, RL, RR in a single row. Each pressure is paired with the
                // temperature of the same wheel.
                TirePressureRow("FL", frontLeftPressure, frontLeftTemperature)
                TirePressureRow("FR", frontRightPressure, frontRightTemperature)
                TirePressureRow("RL", rearLeftPressure, rearLeftTemperature)
                TirePressureRow("RR", rearRightPressure, rearRightTemperature)
            }
        }
    }

    @Composable
    fun TirePressureRow(
        label: String,
        pressure: Int?,
        temperature: Int?
    ) {
        // 200..280 is inclusive at both ends. A null pressure gets the muted colour and is shown
        // as a dash.
        val color = when {
            pressure == null -> dashboardSecondaryTextColor()
            pressure in 200..280 -> dashboardAccentColor()
            else -> DashboardValueColor
        }
        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = label,
                color = dashboardSecondaryTextColor(),
                fontSize = 9.sp
            )
            Text(
                text = pressure?.toString() ?: "—",
                color = color,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Monospace
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = stringResource(R.string.dashboard_tire_pressure_suffix),
                    color = dashboardSecondaryTextColor(),
                    fontSize = 8.sp
                )
                Spacer(modifier = Modifier.width(4.dp))
                Text(
                    text = temperature?.let { "$it°" } ?: "—",
                    color = dashboardSecondaryTextColor(),
                    fontSize = 10.sp,
                    fontFamily = FontFamily.Monospace
                )
            }
        }
    }

    // ---- from ResultUtils.kt


const val DefaultDirtyMask = 0b00
const val DEFAULT_INCOMING_MEASURE_SPEC = 0

    /**
     * Clears indices from fromIndex up to, but not including, toIndex. An empty or reversed range
     * changes nothing, and an index outside the array throws.
     */
    fun resetRange(array: Array<Any?>, fromIndex: Int, toIndex: Int) {
        for (index in fromIndex until toIndex) {
            array[index] = null
        }
    }

    // Row with a title, a main action button and an optional secondary button before it.
    @Composable
    fun ActionSettingRow(
        title: String,
        subtitle: String?,
        buttonLabel: String,
        onClick: () -> Unit,
        style: MessageLevel = MessageLevel.Secondary,
        enabled: Boolean = true,
        secondaryLabel: String? = null,
        onSecondaryClick: (() -> Unit)? = null,
        secondaryEnabled: Boolean = enabled,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 48.dp)
                .padding(vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            TitleWithSubtitle(title, subtitle, enabled, Modifier.weight(1f))
            // The secondary button appears only when both its label and its callback are given.
            // secondaryEnabled follows enabled unless set.
            if (secondaryLabel != null && onSecondaryClick != null) {
                MessageButton(secondaryLabel, onSecondaryClick, MessageLevel.Secondary, secondaryEnabled)
                Spacer(Modifier.width(8.dp))
            }
            MessageButton(buttonLabel, onClick, style, enabled)
        }
    }

fun setViewTreeSavedStateRegistryOwner(view: View, owner: SavedStateRegistryOwner?) {
        // Stores the owner as a view tag, and passing null clears it.
        view.setTag(R.id.view_tree_saved_state_registry_owner, owner)
    }


fun <T> singletonSet(element: T): Set<T> = Collections.singleton(element)

    // Card with a switch; tapping the title shows or hides the extra content.
    @Composable
    fun ExpandableSwitchCard(
        title: String,
        subtitle: String,
        checked: Boolean,
        onCheckedChange: (Boolean) -> Unit,
        content: @Composable () -> Unit,
    ) {
        // Starts collapsed. The flag is held only by remember, so it resets when the card leaves
        // composition.
        var expanded by remember { mutableStateOf(false) }
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = AppColors.surfaceColor()),
            border = BorderStroke(1.dp, AppColors.outlineColor())
        ) {
            Column(Modifier.padding(12.dp)) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Only the title area toggles expansion. The switch reports checked changes
                    // separately.
                    TitleWithSubtitle(
                        title,
                        subtitle,
                        true,
                        Modifier
                            .weight(1f)
                            .clickable { expanded = !expanded }
                    )
                    Switch(checked = checked, onCheckedChange = onCheckedChange)
                }
                if (expanded) {
                    content()
                }
            }
        }
    }

    fun withShadow(modifier: Modifier, elevation: Dp, shape: Shape): Modifier {
        // The shadow clips content to the shape only for positive elevations. For example, 4.dp
        // clips, while 0.dp leaves the content unclipped.
        val clip = elevation > 0.dp
        return modifier.shadow(elevation, shape, clip, DefaultShadowColor, DefaultShadowColor)
    }

    @Composable
    fun SectionDivider() {
        HorizontalDivider(
            thickness = 1.dp,
            color = AppColors.outlineColor().copy(alpha = 0.6f)
        )
    }

/**
 * The Nothing return type lets callers use this in expression position, for example after ?:.
 */
fun throwIllegalArgument(message: String): Nothing {
    return throw IllegalArgumentException(message)
}

    // Small round "?" button.
    @Composable
    fun HelpButton(onClick: () -> Unit) {
        // Remembered so that the same source survives recomposition. With a null indication, a tap
        // shows no ripple.
        val interactionSource = remember { MutableInteractionSource() }
        Box(
            modifier = Modifier
                .padding(horizontal = 6.dp)
                .size(18.dp)
                .border(1.5.dp, AppColors.mutedColor(), CircleShape)
                .clickable(interactionSource = interactionSource, indication = null, onClick = onClick),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = "?",
                color = AppColors.mutedColor(),
                fontSize = 11.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
    }

    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    fun throwOnFailure(value: Any?) {
        // The value is expected in Result's unboxed form. Only a Result.Failure throws its
        // exception, and any other value is a success and passes through.
        if (value is Result.Failure) {
            throw value.exception
        }
    }

@Composable
fun BodyText(text: String) {
    Text(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp),
        color = AppColors.mutedColor(),
        fontSize = 12.sp,
        lineHeight = 16.sp
    )
}

    // ---- from ResultUtilsLyricsPane.kt

    @Composable
    fun PowerStat(
        label: String,
        value: Double?,
        color: ComposeColor,
        modifier: Modifier,
        unit: String = "kW"
    ) {
        Column(
            modifier = modifier,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(verticalAlignment = Alignment.Bottom) {
                // Null shows a dash. Other values are rounded to a whole number, so 12.6 shows as
                // "13".
                Text(
                    text = if (value != null) "%.0f".format(value) else "—",
                    color = color,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamily.Monospace
                )
                Spacer(modifier = Modifier.width(2.dp))
                Text(
                    text = unit,
                    modifier = Modifier.padding(bottom = 3.dp),
                    color = textSecondary(),
                    fontSize = 10.sp,
                )
            }

            Text(
                text = label,
                color = textSecondary(),
                fontSize = 10.sp,
            )
        }
    }


    fun isLargeFontScale(context: Context): Boolean {
        // The boundary is inclusive, so a scale of exactly 1.3 counts as large.
        return context.resources.configuration.fontScale >= 1.3f
    }

    fun isColorLight(color: Int): Boolean {
        // Only the exact value 0 returns early here. Any other colour is judged on RGB alone, and
        // its alpha is ignored.
        if (color == android.graphics.Color.TRANSPARENT) return false
        val r = android.graphics.Color.red(color); val g = android.graphics.Color.green(color); val b = android.graphics.Color.blue(color)
        // sRGB → linear
                fun lin(c: Int): Double {
            // Converts a 0–255 sRGB channel to linear light using the piecewise sRGB curve: a
            // linear segment below 0.04045 and a 2.4 power above it. For example, 128 gives about
            // 0.216.
            val s = c / 255.0; return if (s < 0.04045) s / 12.92 else Math.pow((s + 0.055) / 1.055, 2.4)
        }
        val lr = lin(r); val lg = lin(g); val lb = lin(b)
        // relative luminance (Y of CIE XYZ)
        val y = (lr * 0.2126 + lg * 0.7152 + lb * 0.0722) * 100
        // The colour counts as light only when its relative luminance is above half. Mid grey
        // (128,128,128) gives about 0.216 and is dark; white gives 1.0 and is light.
        return (y / 100.0) > 0.5
    }

    const val DEFAULT_INDEX = 0

    /** Scales the alpha of [color] by [alpha] and composites it over [bg]. */
    fun blendAlpha(alpha: Float, bg: Int, color: Int): Int {
        // The existing alpha is scaled, not replaced. Alpha 200 with a factor of 0.5 becomes 100.
        // A factor outside 0..1 can push the result outside 0..255, and ColorUtils rejects that.
        return ColorUtils.compositeColors(
            ColorUtils.setAlphaComponent(
                color,
                Math.round(android.graphics.Color.alpha(color) * alpha)
            ),
            bg
        )
    }
}

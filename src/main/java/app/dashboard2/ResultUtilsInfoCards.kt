/*
 * Collects reusable Compose pieces for the dashboard's result screens, plus a few plain helpers,
 * as members of one object with no fields. Each composable reads its colors from DashboardColors
 * during composition. The two array helpers work on a slice given by offset and length.
 * exteriorAudioAttributes picks AudioAttributes in a fixed order: first a reflected vendor
 * manager, then values from NativeShield, then hard-coded numbers.
 */
package app.dashboard2

import android.content.Context
import android.media.AudioAttributes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.dashboard.DashboardUiState
import app.logging.AppLog
import app.theme.DashboardColors
import app.trip.TripInfo
import com.fenvevia.ckzs.NativeShield
import com.fenvevia.norririx.R

object ResultUtils {

    /**
     * combinedClickable sends a tap to onClick and a long press to onLongClick. It is chained
     * after the caller's modifier, so any padding the caller sets lies outside the clickable area.
     */
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    fun InfoCard(
        title: String,
        trip: TripInfo,
        modifier: Modifier,
        onClick: () -> Unit,
        onLongClick: () -> Unit,
    ) {
        Card(
            modifier = modifier.combinedClickable(onLongClick = onLongClick, onClick = onClick),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = DashboardColors.cardBackground()),
            border = BorderStroke(1.5.dp, DashboardColors.Accent.copy(alpha = 0.5f)),
        ) {
            // The 14 dp padding sits on the text, not on the card, so it is the only inset between
            // the border and the title.
            Text(
                text = title,
                color = DashboardColors.primaryText(),
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.padding(14.dp),
            )
        }
    }

    /**
     * Passes null, the accent color and onClick to showTitledSection, with a 16 sp title over a
     * smaller value in the secondary color as the section's content.
     */
    @Composable
    fun TitledInfoSection(title: String, trip: TripInfo, value: String, onClick: () -> Unit) {
        showTitledSection(null, DashboardColors.Accent, onClick) {
            Text(
                text = title,
                color = DashboardColors.primaryText(),
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Text(
                text = value,
                color = DashboardColors.secondaryText(),
                fontSize = 12.sp,
            )
        }
    }

    @Composable
    fun LabeledValueRow(
        label: String,
        value: String,
        valueColor: Color = DashboardColors.primaryText(),
        labelColor: Color = DashboardColors.secondaryText(),
        indented: Boolean = false,
        compact: Boolean = false,
    ) {
        // SpaceBetween pushes the label to the left edge and the value to the right edge of the
        // full-width row. compact lowers both texts from 13 sp to 12 sp and the value weight from
        // SemiBold to Medium. indented insets only the label, by 14 dp.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            Text(
                text = label,
                modifier = if (indented) Modifier.padding(start = 14.dp) else Modifier,
                color = labelColor,
                fontSize = if (compact) 12.sp else 13.sp,
            )
            // Monospace gives every digit the same width, so right-aligned values of equal length
            // line up across stacked rows.
            Text(
                text = value,
                color = valueColor,
                fontSize = if (compact) 12.sp else 13.sp,
                fontWeight = if (compact) FontWeight.Medium else FontWeight.SemiBold,
                fontFamily = FontFamily.Monospace,
            )
        }
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun FilterOptionChip(label: String, selected: Boolean, onClick: () -> Unit) {
        // Unselected chips use the chip background with secondary text, and selected chips use the
        // accent with OnAccent text. Both border colors are transparent, so selection shows only
        // through the fill.
        FilterChip(
            selected = selected,
            onClick = onClick,
            label = { Text(text = label) },
            shape = RoundedCornerShape(8.dp),
            colors = FilterChipDefaults.filterChipColors(
                containerColor = DashboardColors.chipBackground(),
                labelColor = DashboardColors.secondaryText(),
                selectedContainerColor = DashboardColors.Accent,
                selectedLabelColor = DashboardColors.OnAccent,
            ),
            border = FilterChipDefaults.filterChipBorder(
                enabled = true,
                selected = selected,
                borderColor = Color.Transparent,
                selectedBorderColor = Color.Transparent,
            ),
        )
    }

    /**
     * Reads state.value, so a composable that calls this during composition subscribes to that
     * State and recomposes when it changes.
     */
    fun readUiState(state: State<DashboardUiState>): DashboardUiState = state.value

    // Compares `length` elements of `array` starting at `offset` with `other`.
    fun arrayRangeEquals(array: Array<out Any?>, offset: Int, length: Int, other: List<*>): Boolean {
        // The size check runs first, so a length mismatch returns false before any element is
        // read, and length 0 with an empty list returns true.
        if (length != other.size) return false
        for (i in 0 until length) {
            // Compares with ==, which calls equals and counts two nulls as equal. An offset that
            // is negative or runs past the array end throws. Example: array [a, b, c, d], offset
            // 1, length 2 and other [b, c] returns true.
            if (array[offset + i] != other[i]) return false
        }
        return true
    }

    // Formats a slice of `array`, printing a self reference as "(this Collection)".
    fun arrayRangeToString(array: Array<out Any?>, offset: Int, length: Int, thisCollection: w4.f<*>): String {
        // length * 3 + 2 is only the starting capacity, and the builder grows as needed; for
        // length 4 it reserves 14 characters. Length 0 yields "[]".
        val builder = StringBuilder(length * 3 + 2)
        builder.append("[")
        for (i in 0 until length) {
            if (i > 0) {
                builder.append(", ")
            }
            val element = array[offset + i]
            // The identity check (===) means only that exact object is printed as the marker; an
            // equal but distinct object is appended normally. Example: a slice [1, x], where x is
            // thisCollection, prints [1, (this Collection)].
            if (element === thisCollection) {
                builder.append("(this Collection)")
            } else {
                builder.append(element)
            }
        }
        return builder.append("]").toString()
    }

    // Soft radial glow placed inside a Box.
    @Composable
    fun BoxScope.AmbientGlow(color: Color, size: Dp, alignment: Alignment, offsetX: Dp, offsetY: Dp) {
        // align and size place the box in the parent. offset then shifts where it draws without
        // changing the parent's layout, and the background follows the shifted box. The gradient
        // fades from the color at 16% alpha at the center to transparent toward the edges.
        Box(
            Modifier
                .align(alignment)
                .size(size)
                .offset(offsetX, offsetY)
                .background(
                    Brush.radialGradient(
                        listOf(
                            color.copy(alpha = 0.16f),
                            Color.Transparent,
                        )
                    )
                )
        )
    }

    // Prefers the vendor BydAudioManager attributes; falls back to NativeShield parameters, then to defaults.
    fun exteriorAudioAttributes(context: Context): AudioAttributes {
        try {
            // The class is loaded by name, so this compiles without it. If it is missing, forName
            // throws, the catch below logs it, and control moves on to the NativeShield path.
            val managerClass = Class.forName("android.media.BydAudioManager")
            val manager = managerClass.getConstructor(Context::class.java).newInstance(context)
            // Calls the method with argument 11002. as? turns any result that is not an
            // AudioAttributes into null, which is logged as a warning and also falls through to
            // the NativeShield path.
            val attributes = managerClass.getMethod("getAudioAttributes", Int::class.javaPrimitiveType)
                .invoke(manager, 11002) as? AudioAttributes
            if (attributes != null) {
                val usage = attributes.usage
                val contentType = attributes.contentType
                val flags = attributes.flags
                // stream starts at 1 and is replaced by the hidden mStreamType field if that
                // reflection succeeds. It is used only in the log line, and any failure here is
                // swallowed so the attributes are still returned.
                var stream = 1
                try {
                    val field = AudioAttributes::class.java.getDeclaredField("mStreamType")
                    field.isAccessible = true
                    stream = field.getInt(attributes)
                } catch (t: Throwable) {
                }
                AppLog.info(
                    "ExteriorAudio",
                    "BydAudioManager ok: usage=$usage contentType=$contentType flags=$flags stream=$stream (external channel)"
                )
                try {
                    val field = AudioAttributes::class.java.getDeclaredField("mStreamType")
                    field.isAccessible = true
                    field.getInt(attributes)
                } catch (t: Throwable) {
                }
                attributes.usage
                attributes.contentType
                attributes.flags
                // Returns the vendor object as received, without rebuilding it.
                return attributes
            }
            AppLog.warn("ExteriorAudio", "BydAudioManager.getAudioAttributes returned null")
        } catch (t: Throwable) {
            // Any throwable from loading, constructing or invoking lands here, including a missing
            // class or method, and is logged with its message.
            AppLog.warn("ExteriorAudio", "BydAudioManager absent: ${t.message}")
            t.message
            try {
                val methods = Class.forName("android.media.BydAudioManager").declaredMethods
                methods.filter { it.parameterTypes.size <= 2 }
                    .sortedWith(compareBy { it.name })
                    .joinToString("; ") { it.name }
            } catch (inner: Throwable) {
                inner.toString()
            }
        }
        val shield = NativeShield
        val usage = shield.usage()
        // A null usage skips NativeShield entirely and goes to the fixed defaults at the end.
        if (usage != null) {
            val stream = shield.streamType()
            val contentType = shield.contentType()
            val flags = shield.audioFlags()
            AppLog.info(
                "ExteriorAudio",
                "NativeShield params: usage=$usage contentType=$contentType flags=$flags stream=$stream"
            )
            // A usage of 11002, or one that is not above zero, is replaced by 1. Examples: 5 stays
            // 5, 0 becomes 1, and 11002 becomes 1.
            val resolvedUsage = if (usage > 0 && usage != 11002) usage else 1
            // A null content type, null flags or null stream fall back to 6, 18432 and 1, the same
            // numbers the final default uses.
            val attributes = buildExteriorAttributes(
                resolvedUsage,
                shield.contentType() ?: 6,
                shield.audioFlags() ?: 18432,
                stream ?: 1,
            )
            if (usage > 0) {
                usage
            }
            shield.contentType()
            shield.audioFlags()
            return attributes
        }
        // Reached only when the vendor manager and NativeShield both yield nothing. It builds
        // usage 1, content type 6, flags 18432 and stream 1.
        return buildExteriorAttributes(1, 6, 18432, 1)
    }

    @Composable
    fun StatValue(value: String, label: String, valueColor: Color) {
        // Centers a 17 sp bold monospace value, colored by the caller, over a 10 sp label in the
        // muted color.
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                text = value,
                color = valueColor,
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Monospace,
            )
            Text(
                text = label,
                color = DashboardColors.mutedText(),
                fontSize = 10.sp,
            )
        }
    }
}

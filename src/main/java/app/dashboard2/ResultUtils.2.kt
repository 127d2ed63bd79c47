package app.dashboard2

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.launcher.ui.switchColors
import app.settings2.MessageLevel
import app.theme.AppColors

/**
 * Each row here shares a 48dp minimum height and 10dp vertical padding.
 */
object ResultUtils {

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
    fun ToggleItem(
        title: String,
        subtitle: String?,
        checked: Boolean,
        onCheckedChange: (Boolean) -> Unit,
        enabled: Boolean = true
    ) {
        // Tapping the whole row flips the switch
        val toggle = remember(onCheckedChange, checked) { { onCheckedChange(!checked) } }
        // The whole row toggles. The Switch gets onCheckedChange directly, so a tap on the switch
        // itself is handled by the switch rather than the row. clickable comes before padding, so
        // the padded band is tappable too.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 48.dp)
                .clickable(enabled = enabled, onClick = toggle)
                .padding(vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            TitleWithSubtitle(title, subtitle, enabled, Modifier.weight(1.0f))
            Switch(
                checked = checked,
                onCheckedChange = onCheckedChange,
                enabled = enabled,
                colors = switchColors()
            )
        }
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

}

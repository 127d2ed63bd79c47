/*
 * Draws a settings-style row with a title, an optional subtitle and a switch. The caller owns the
 * state, so the switch only moves once the caller feeds back a new checked value. Tapping the row
 * or the switch sends the opposite of checked to onCheckedChange, and enabled turns off both.
 */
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
 * Callers reach ToggleItem through this singleton as ResultUtils.ToggleItem.
 */
object ResultUtils {

    /**
     * The remembered row lambda is keyed on checked and onCheckedChange, so it is rebuilt whenever
     * either changes and never sends a stale negation.
     */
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
        // Clickable comes before padding, so the padded area also takes taps, and the 48dp minimum
        // height keeps the target large.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 48.dp)
                .clickable(enabled = enabled, onClick = toggle)
                .padding(vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weight lets the text take all leftover width, which pins the switch to the end.
            TitleWithSubtitle(title, subtitle, enabled, Modifier.weight(1.0f))
            // When enabled is false, both this switch and the row click are turned off.
            Switch(
                checked = checked,
                onCheckedChange = onCheckedChange,
                enabled = enabled,
                colors = switchColors()
            )
        }
    }
}

package app.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.TextColors

/** The settings cards the blind-spot card (app/automation/ui/BlindSpotSettingsContent.kt) is made of. */

/** A title with the value shown, a description and a slider; [onValuePersist] runs when a drag ends. */
@Composable
fun PreferenceCard(
    title: String, description: String, value: Float, onValueChange: (Float) -> Unit,
    valueRange: ClosedFloatingPointRange<Float>, valueDisplay: String, steps: Int, enabled: Boolean, onValuePersist: () -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(title, modifier = Modifier.weight(1f), color = TextColors.textColor, fontSize = 14.sp)
            Text(valueDisplay, color = TextColors.textColor, fontSize = 14.sp)
        }
        Text(description, color = TextColors.textColor, fontSize = 12.sp)
        Slider(value, onValueChange, enabled = enabled, valueRange = valueRange, steps = steps, onValueChangeFinished = onValuePersist)
    }
}

/** A title and description with a switch. */
@Composable
fun PreferenceCascadeCard(title: String, description: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit, enabled: Boolean) {
    Row(modifier = Modifier.fillMaxWidth().clickable(enabled = enabled) { onCheckedChange(!checked) }.padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(modifier = Modifier.weight(1f)) {
            Text(title, color = TextColors.textColor, fontSize = 14.sp)
            Text(description, color = TextColors.textColor, fontSize = 12.sp)
        }
        Switch(checked = checked, onCheckedChange = onCheckedChange, enabled = enabled)
    }
}

/** A title and description with a button labelled [onClickLabel]. */
@Composable
fun SettingsCategory(title: String, description: String, onClickLabel: String, onClick: () -> Unit, enabled: Boolean) {
    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(modifier = Modifier.weight(1f)) {
            Text(title, color = TextColors.textColor, fontSize = 14.sp)
            Text(description, color = TextColors.textColor, fontSize = 12.sp)
        }
        TextButton(onClick = onClick, enabled = enabled) { Text(onClickLabel) }
    }
}

@Composable
fun SettingDivider() {
    HorizontalDivider()
}

@Composable
fun DescriptionText(text: String) {
    Text(text, color = TextColors.textColor, fontSize = 12.sp, modifier = Modifier.padding(vertical = 4.dp))
}

package widgets

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.TextColors

/** The rows the settings cards are built from. */
object SettingWidgets {
    /** A title with one chip per option; [onHelpClick] adds a "?" button. */
    @Composable
    fun SettingOptionSelector(
        title: String,
        subtitle: String?,
        options: List<String>,
        selectedIndex: Int,
        onSelect: (Int) -> Unit,
        dense: Boolean = false,
        onHelpClick: (() -> Any?)? = null,
    ) {
        Row(modifier = Modifier.fillMaxWidth().padding(vertical = if (dense) 4.dp else 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(title, color = TextColors.title(), fontSize = 14.sp)
                if (subtitle != null) Text(subtitle, color = TextColors.secondary(), fontSize = 12.sp)
            }
            if (onHelpClick != null) TextButton(onClick = { onHelpClick() }) { Text("?") }
            options.forEachIndexed { i, option ->
                FilterChip(selected = i == selectedIndex, onClick = { onSelect(i) }, label = { Text(option) }, modifier = Modifier.padding(start = 8.dp))
            }
        }
    }

    @Composable
    fun SettingHelpText(text: String) {
        Text(text, color = TextColors.secondary(), fontSize = 12.sp)
    }

    @Composable
    fun SettingLabelText(text: String) {
        Text(text, color = TextColors.title(), fontSize = 13.sp, modifier = Modifier.padding(top = 8.dp))
    }

    @Composable
    fun SettingGapNormal() {
        Spacer(Modifier.height(8.dp))
    }

    /** A title, an optional hint and the current value; click (and long click, when given) act on it. */
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    fun SettingValueItem(
        title: String,
        subtitle: String?,
        value: String,
        onClick: () -> Any?,
        dense: Boolean = false,
        onLongClick: (() -> Any?)? = null,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth()
                .combinedClickable(onClick = { onClick() }, onLongClick = onLongClick?.let { f -> { f(); Unit } })
                .padding(vertical = if (dense) 4.dp else 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(title, color = TextColors.title(), fontSize = 14.sp)
                if (subtitle != null) Text(subtitle, color = TextColors.secondary(), fontSize = 12.sp)
            }
            Text(value, color = TextColors.secondary(), fontSize = 14.sp)
        }
    }

    /** A slider row; [onDone] runs when a drag (or a set value) ends. */
    @Composable
    fun SliderSettingItem(
        title: String,
        subtitle: String?,
        value: Float,
        onValueChange: (Float) -> Unit,
        range: ClosedFloatingPointRange<Float>,
        valueLabel: String,
        steps: Int,
        enabled: Boolean,
        onDone: () -> Unit,
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(title, color = TextColors.title(), fontSize = 14.sp)
                    if (subtitle != null) Text(subtitle, color = TextColors.secondary(), fontSize = 12.sp)
                }
                Text(valueLabel, color = TextColors.secondary(), fontSize = 14.sp)
            }
            Slider(value = value, onValueChange = onValueChange, valueRange = range, steps = steps, enabled = enabled, onValueChangeFinished = onDone)
        }
    }
}

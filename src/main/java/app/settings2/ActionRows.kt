package app.settings2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.TextColors

/** The style of an action row's button (MessageLevel under the name the cards use). */
typealias ActionStyle = MessageLevel

/** A row with a title, a hint and one action button; the Warning style colours the button. */
@Composable
fun WarningRow(title: String, desc: String?, actionLabel: String, onAction: () -> Any?, style: ActionStyle = ActionStyle.Secondary) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable { onAction() }.padding(vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(title, color = TextColors.title(), fontSize = 14.sp)
            if (desc != null) Text(desc, color = TextColors.secondary(), fontSize = 12.sp)
        }
        TextButton(onClick = { onAction() }) {
            Text(actionLabel, color = if (style == ActionStyle.Warning) Color(0xFFE53935) else TextColors.title())
        }
    }
}

@Composable
fun SettingsDivider() {
    HorizontalDivider(thickness = 1.dp)
}

package app.widget

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.cluster.AutomationBuilder
import com.fenvevia.norririx.R
import kotlinx.coroutines.flow.callbackFlow
import u3.WidgetColors
import u3.primaryTextColor

/** How many buttons the widget's button row has. */
internal const val WIDGET_BUTTON_COUNT = 3

/**
 * The widget's button row, shown with `widget_buttons_enabled` while the widget is expanded:
 * button n fires the automation rules whose trigger is widget button n (AutomationBuilder), which
 * then collapses the widget.
 */
@Composable
internal fun WidgetButtonRow(context: Context, settings: WidgetSettings) {
    val enabled by remember { callbackFlow { collectWidgetButtonsEnabled(settings) } }.collectAsState(false)
    if (!enabled || !WidgetController2.overlayVisible.value) return
    Row(
        modifier = Modifier.padding(top = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        for (n in 1..WIDGET_BUTTON_COUNT) {
            Box(
                modifier = Modifier
                    .background(WidgetColors.background(), RoundedCornerShape(10.dp))
                    .clickable { AutomationBuilder(context, 17)(n) }
                    .padding(horizontal = 12.dp, vertical = 6.dp)
            ) {
                Text(stringResource(R.string.automation_trigger_button_label, n), color = primaryTextColor(), fontSize = 13.sp)
            }
        }
    }
}

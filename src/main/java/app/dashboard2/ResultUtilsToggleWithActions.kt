/*
 * Wraps a dashboard widget's content so that taps and long presses go to caller callbacks, and
 * while checked is true it lays up and down arrow buttons over the top-right corner that report a
 * move of -1 or +1 through onMove. The caller owns all state: it decides checked and must apply
 * any reordering itself.
 */
package app.dashboard2

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.DashboardValueColor
import app.theme.dashboardAccentColor
import app.theme.dashboardCardColor
import app.theme.dashboardSecondaryTextColor
import app.theme.dashboardTextColor
import com.fenvevia.norririx.R

object ResultUtils {

    /**
     * The content is drawn first and the arrow row after it in the same outer Box, so the row sits
     * on top and takes touches in its corner before the clickable layer beneath it.
     */
    @Composable
    fun ToggleWithActions(
        widget: DashboardWidget,
        checked: Boolean,
        onClick: () -> Unit,
        onLongClick: () -> Unit,
        onMove: (Int) -> Unit,
        content: @Composable () -> Unit
    ) {
        Box {
            // fillMaxWidth makes the tap and long-press area span the full width even when the
            // content is narrower.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .combinedClickable(onLongClick = onLongClick, onClick = onClick)
            ) {
                content()
            }
            // Reorder buttons are only shown while editing
            if (checked) {
                // TopEnd places the row in the top-right corner of the outer Box, whose size comes
                // from the content.
                Row(
                    modifier = Modifier.align(Alignment.TopEnd),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Sends -1, asking the caller to move the widget one place earlier.
                    IconButton(onClick = { onMove(-1) }) {
                        Icon(Icons.Filled.KeyboardArrowUp, contentDescription = null)
                    }
                    // Sends +1, asking the caller to move the widget one place later.
                    IconButton(onClick = { onMove(1) }) {
                        Icon(Icons.Filled.KeyboardArrowDown, contentDescription = null)
                    }
                }
            }
        }
    }
}

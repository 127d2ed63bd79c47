package components

import androidx.compose.material3.SwitchColors
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import theme.DashboardAccent
import theme.DashboardMuted
import theme.DashboardOutline
import theme.DashboardWhite

/** Switch colours of the dashboard cards: accent track when on, muted outline when off. */
@Composable
fun dashboardSwitchColors(): SwitchColors = SwitchDefaults.colors(
    checkedThumbColor = DashboardWhite,
    checkedTrackColor = DashboardAccent,
    uncheckedThumbColor = DashboardMuted,
    uncheckedTrackColor = DashboardOutline,
)

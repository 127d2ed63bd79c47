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
}

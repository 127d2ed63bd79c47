package app.dashboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvevia.norririx.R
import kotlin.math.roundToInt
import stats.TripUsageStats
import theme.AppColors

/** Content of the dashboard card showing the steering angle and, when known, the water temperature. */
internal fun steeringCardContent(
    waterTemp: Int?,
    steeringAngle: Double?,
): @Composable ColumnScope.() -> Unit = {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 6.dp),
    ) {
        Text(
            stringResource(R.string.dashboard_steering_card_title),
            modifier = Modifier.padding(bottom = 2.dp),
            color = AppColors.textSecondary(),
            fontSize = 10.sp,
            fontWeight = FontWeight.SemiBold,
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // roundToInt rounds halves up, so 12.5 shows "13°" and -12.5 shows "-12°". It
                // throws on NaN. A null angle shows a dash placeholder in the secondary colour
                // instead of a number.
                val angleText = steeringAngle?.let { "${it.roundToInt()}\u00b0" } ?: "\u2014"
                Text(
                    angleText,
                    color = if (steeringAngle == null) AppColors.textSecondary() else AppColors.Accent,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamily.Monospace,
                )
                Text(
                    stringResource(R.string.dashboard_steering_label),
                    color = AppColors.textSecondary(),
                    fontSize = 10.sp,
                )
            }
            // With no temperature the whole column is left out, so the steering column is centred
            // on its own.
            if (waterTemp != null) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        "$waterTemp\u00b0",
                        color = when {
                            // The 105 check must come before the 95 check, or every hot value
                            // would stop at Warning. So 104 is Warning, 105 is Danger and 94 is
                            // Accent.
                            waterTemp >= 105 -> AppColors.Danger
                            waterTemp >= 95 -> AppColors.Warning
                            else -> AppColors.Accent
                        },
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily.Monospace,
                    )
                    Text(
                        stringResource(R.string.dashboard_water_temp_label),
                        color = AppColors.textSecondary(),
                        fontSize = 10.sp,
                    )
                }
            }
        }
    }
}

/** Content of a dashboard card showing distance and energy totals under a title. */
internal fun tripStatsCardContent(
    title: String,
    stats: TripUsageStats?,
): @Composable ColumnScope.() -> Unit = {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp, vertical = 6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            title,
            color = AppColors.Accent,
            fontSize = 10.sp,
            fontWeight = FontWeight.SemiBold,
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // Missing stats show as 0 instead of hiding the card. "%.0f" rounds, so 12.5 km
                // shows "13". String.format uses the default locale, so the digits and separators
                // follow the device language.
                Text(
                    String.format("%.0f", stats?.distanceKm ?: 0.0),
                    color = AppColors.Accent,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamily.Monospace,
                )
                Text(
                    stringResource(R.string.dashboard_unit_km),
                    color = AppColors.textSecondary(),
                    fontSize = 10.sp,
                )
            }
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // One decimal place, so 7.46 kWh shows "7.5". Missing stats show "0.0".
                Text(
                    String.format("%.1f", stats?.energyKwh ?: 0.0),
                    color = AppColors.Accent,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamily.Monospace,
                )
                Text(
                    stringResource(R.string.dashboard_unit_kwh),
                    color = AppColors.textSecondary(),
                    fontSize = 10.sp,
                )
            }
        }
    }
}

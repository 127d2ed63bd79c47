/*
 * Renders the battery card body as a padded full-width column of three stat rows: state of health,
 * temperature and voltage. Each row takes its display string and a color packed as a Long, all
 * supplied at construction.
 */
package app.dashboard

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.fenvevia.norririx.R

/**
 * 电池卡片内容：SoH、温度、电压三项数值及其颜色。
 */
internal class BatteryCardContent(
    private val sohValue: String,
    private val sohColor: Long,
    private val tempValue: String,
    private val tempColor: Long,
    private val voltageValue: String,
    private val voltageColor: Long
) {

    @Composable
    fun invoke(scope: ColumnScope) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 8.dp)
        ) {
            // The SoH label is a fixed literal, while the temperature and voltage labels come from
            // string resources; rows appear in this fixed order.
            BatteryStatItem(sohValue, "SoH", sohColor)
            BatteryStatItem(tempValue, stringResource(R.string.dashboard_battery_temp_label), tempColor)
            BatteryStatItem(voltageValue, stringResource(R.string.dashboard_battery_voltage_label), voltageColor)
        }

    }
}

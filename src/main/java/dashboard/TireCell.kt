package dashboard

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.DashboardMuted
import theme.DashboardWhite

/** One tyre: its label, pressure (kPa) and temperature (°C); a missing value shows "--". */
@Composable
fun TireCell(label: String, pressure: Int?, temperature: Int?) {
    Column(modifier = Modifier.padding(horizontal = 8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(text = label, color = DashboardMuted, fontSize = 10.sp)
        Text(text = pressure?.toString() ?: "--", color = DashboardWhite, fontSize = 13.sp)
        Text(text = temperature?.let { "$it°C" } ?: "--", color = DashboardMuted, fontSize = 10.sp)
    }
}

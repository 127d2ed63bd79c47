package app.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp
import app.odometer.BatteryStatus
import app.odometer.ConsumptionState
import com.fenvevia.norririx.service.TrackingService
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import u3.WidgetColors

/** The widget's state: the car data and trip from TrackingService, look and hiding from its prefs. */
internal fun widgetSnapshots(settings: WidgetSettings): Flow<WidgetSnapshot> {
    val consumption = TrackingService._consumptionTrend.map { value ->
        val trend = when {
            value == null -> BatteryStatus.NONE
            value > 0.0 -> BatteryStatus.UP
            value < 0.0 -> BatteryStatus.DOWN
            else -> BatteryStatus.NONE
        }
        ConsumptionState(value, trend)
    }
    val ui = combine(
        consumption,
        callbackFlow { collectWidgetAlpha(settings) },
        callbackFlow { collectWidgetScale(settings) },
        callbackFlow { collectWidgetHiddenApps(settings) },
    ) { c, alpha, scale, hidden ->
        val hiddenUntilLaunch = settings.prefs.getBoolean("widget_hidden_until_launch", false)
        UiBundle(c, alpha, scale, HiddenAppFilter(hiddenUntilLaunch, null, hidden)())
    }
    return combine(
        TrackingService.dataFlow,
        TrackingService.rangeFlow,
        TrackingService.sessionStartFlow,
        TrackingService.tripDistanceFlow,
        ui,
    ) { data, range, start, distance, bundle ->
        WidgetSnapshot(data, range, start, distance, bundle.consumption, bundle.alpha, bundle.scale, bundle.hideOverlay)
    }
}

/** The card in the widget window; nothing while the widget is hidden over the current app. */
@Composable
internal fun WidgetOverlay(snapshot: WidgetSnapshot) {
    if (snapshot.hideOverlay) return
    val data = snapshot.data
    Box(
        modifier = Modifier
            .alpha(snapshot.alpha.coerceIn(0.3f, 1.0f))
            .background(WidgetColors.background(), RoundedCornerShape(14.dp))
    ) {
        showStatusGauge(
            battery = data?.soc,
            voltageActual = snapshot.range,
            voltageResting = snapshot.consumption.displayValue,
            trend = snapshot.consumption.trend,
            epochMillis = snapshot.sessionStartedAt,
            temp = snapshot.tripDistanceKm,
            ind = data?.insideTemp,
            ac = data?.avgBatTemp,
            tempAc = data?.voltage12v,
            contentPadding = 8f,
            densityScale = snapshot.scale,
            asApp = false,
        )
    }
}

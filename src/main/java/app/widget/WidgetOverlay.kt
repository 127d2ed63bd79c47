package app.widget

import android.app.usage.UsageStatsManager
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp
import app.odometer.BatteryStatus
import app.odometer.ConsumptionState
import com.fenvevia.norririx.service.TrackingService
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import u3.WidgetColors
import usage.UsageStatsHelper

/** The widget's state: the car data and trip from TrackingService, look and hiding from its prefs. */
internal fun widgetSnapshots(context: Context, settings: WidgetSettings): Flow<WidgetSnapshot> {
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
        foregroundPackages(context),
    ) { c, alpha, scale, hidden, foreground ->
        val hiddenUntilLaunch = settings.prefs.getBoolean("widget_hidden_until_launch", false)
        UiBundle(c, alpha, scale, HiddenAppFilter(hiddenUntilLaunch, foreground, hidden)())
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

/**
 * The app in front, polled each second from the usage events (the last app resumed in the last
 * 5 s, as ForceLandscapeService reads it); the last one seen stays until another app resumes.
 */
internal fun foregroundPackages(context: Context): Flow<String?> = flow {
    val usm = context.getSystemService(Context.USAGE_STATS_SERVICE) as? UsageStatsManager
    var last: String? = null
    emit(null)
    while (true) {
        val now = System.currentTimeMillis()
        val pkg = usm?.let { runCatching { UsageStatsHelper.queryForeground(it, now - 5000L, now) }.getOrNull()?.first }
        if (pkg != null && pkg != last) {
            last = pkg
            emit(pkg)
        }
        delay(1000)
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
            // The card's 260 dp (as WidgetContent), grown or shrunk with the widget's scale.
            .width((260 * snapshot.scale).dp)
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

/*
 * Renders trip detail UI: a label-over-value stat row, a bar chart of sampled point speeds, a
 * full-width detail dialog, and an osmdroid map tracing the trip as a polyline. The map path
 * converts points with wgs84ToGcj02 only in "amap" mode, keeps one MapView per mode, ties its
 * resume and pause to composition through MapViewHolder, and redraws the route in AndroidView's
 * update. speedColor is shared with SpeedChartDrawer to color each bar.
 */
package app.trips

import android.content.Context
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.pritarel.TextColors
import com.fenvevia.norririx.NorririxApp
import com.fenvevia.norririx.data.local.entity.TripEntity
import com.fenvevia.norririx.data.local.entity.TripPointEntity
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.CustomZoomButtonsController
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Polyline
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Stacks the label above the value at 13sp; only the value's color can be overridden.
 */
@Composable
fun showStatRow(
    label: String,
    value: String,
    color: Color = TextColors.valueColor(),
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(label, color = TextColors.labelColor(), fontSize = 13.sp)
        Text(value, color = color, fontSize = 13.sp, fontWeight = FontWeight.Medium)
    }
}

@Composable
fun showSpeedChart(
    points: List<TripPointEntity>,
    modifier: Modifier,
) {
    // Sample at most about 40 bars from the recorded points
    val speeds =
        remember(points) {
            // Step is integer division with a floor of 1: 39 points keep every point, 100 points
            // give step 2 and keep indices 0, 2, …, 98, so 50 samples; points with a null speed
            // are then dropped.
            val step = (points.size / 40).coerceAtLeast(1)
            points.filterIndexed { i, _ -> i % step == 0 }.mapNotNull { it.speedKmh }
        }
    // Returning here also keeps max() from throwing on an empty list when there are no points or
    // every speed is null.
    if (speeds.isEmpty()) return
    val speedArg = speeds.max()
    val drawer = remember(speedArg, speeds) { SpeedChartDrawer(speedArg, speeds) }
    Canvas(modifier, drawer)
}

@Composable
fun showTripDetailDialog(
    trip: TripEntity?,
    points: List<TripPointEntity>,
    currencySymbol: String,
    unit: String?,
    onDismiss: () -> Unit,
) {
    // Context is read outside the Dialog and passed in to TripDetailContent.
    val context = LocalContext.current

    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        TripDetailContent(onDismiss, trip, points, unit, context, currencySymbol)
    }
}

@Suppress("UNCHECKED_CAST")
@Composable
fun showTripMap(
    points: List<TripPointEntity>,
    mode: String,
    modifier: Modifier,
) {
    val context = LocalContext.current
    // AMap tiles use GCJ-02, so the recorded WGS84 points are shifted to match
    val geoPoints =
        remember(points, mode) {
            points.map { pt ->
                if (mode == "amap") {
                    val converted = wgs84ToGcj02(pt.lat, pt.lon)
                    GeoPoint(converted.first, converted.second)
                } else {
                    GeoPoint(pt.lat, pt.lon)
                }
            }
        }

    val mapView =
        remember(mode) {
            // Remembered per mode, so changing mode builds a fresh MapView with the other tile
            // source.
            MapView(context).apply {
                setTileSource(if (mode == "amap") NorririxApp.amapTileSource else TileSourceFactory.MAPNIK)
                setMultiTouchControls(true)
                zoomController.setVisibility(CustomZoomButtonsController.Visibility.NEVER)
            }
        }

    // The holder is typed (Any?) -> Any, so it is cast to the effect lambda type; keyed on mapView
    // so a new view is resumed and the old one paused.
    val lifecycleEffect = remember(mapView) { MapViewHolder(0, mapView) }
    DisposableEffect(mapView, lifecycleEffect as DisposableEffectScope.() -> DisposableEffectResult)

    // key(mode) rebuilds the AndroidView when the mode changes, so its factory hands out the new
    // MapView instead of keeping the old one.
    key(mode) {
        val factory = remember(mapView) { MapViewHolder(1, mapView) }
        val update: (MapView) -> Unit =
            remember(geoPoints, points) {
                { view ->
                    view.overlays.clear()
                    // Overlays are cleared on every update so polylines do not stack; with no
                    // points the map stays blank and is not recentered.
                    if (geoPoints.isNotEmpty()) {
                        view.overlays.add(Polyline().apply { setPoints(geoPoints) })
                        view.controller.setZoom(15.0)
                        // The view is recentered on the first recorded point at zoom 15.
                        view.controller.setCenter(geoPoints.first())
                    }
                    view.invalidate()
                }
            }
        AndroidView(
            factory = factory as (Context) -> MapView,
            modifier = modifier,
            update = update,
        )
    }
}

/**
 * Thresholds are strict upper bounds: 19.9 takes the first color, 20 and 59.9 the second, and 60
 * or above the third.
 */
fun speedColor(speed: Double): Color =
    when {
        speed < 20.0 -> Color(0xFFFF1744)
        speed < 60.0 -> Color(0xFFFFFF8D)
        else -> Color(0xFF00E676)
    }

// Shifts WGS84 coordinates to GCJ-02; points outside China are returned unchanged
private fun wgs84ToGcj02(lat: Double, lon: Double): Pair<Double, Double> {
    // Both ranges are inclusive; a point outside this box is returned as given.
    if (!(lon in 72.004..137.8347 && lat in 0.8293..55.8271)) return lat to lon
    // The correction terms are computed from offsets relative to longitude 105 and latitude 35.
    val x = lon - 105.0
    val y = lat - 35.0

    var dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * sqrt(abs(x))
    dLat += (20.0 * sin(6.0 * x * PI) + 20.0 * sin(2.0 * x * PI)) * 2.0 / 3.0
    dLat += (20.0 * sin(y * PI) + 40.0 * sin(y / 3.0 * PI)) * 2.0 / 3.0
    dLat += (160.0 * sin(y / 12.0 * PI) + 320.0 * sin(y * PI / 30.0)) * 2.0 / 3.0

    var dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * sqrt(abs(x))
    dLon += (20.0 * sin(6.0 * x * PI) + 20.0 * sin(2.0 * x * PI)) * 2.0 / 3.0
    dLon += (20.0 * sin(x * PI) + 40.0 * sin(x / 3.0 * PI)) * 2.0 / 3.0
    dLon += (150.0 * sin(x / 12.0 * PI) + 300.0 * sin(x / 30.0 * PI)) * 2.0 / 3.0

    // The raw offsets are scaled by a factor that depends on the sine and cosine of the input
    // latitude before being added to the original coordinates.
    val radLat = lat / 180.0 * PI
    val sinLat = sin(radLat)
    val magic = 1 - 0.006693421622965943 * sinLat * sinLat
    val sqrtMagic = sqrt(magic)
    val lonOffset = dLon * 180.0 / (6378245.0 / sqrtMagic * cos(radLat) * PI)
    val newLat = lat + dLat * 180.0 / (6335552.717000426 / (magic * sqrtMagic) * PI)
    val newLon = lon + lonOffset
    return newLat to newLon
}

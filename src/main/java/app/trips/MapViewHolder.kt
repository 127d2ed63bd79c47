/*
 * Adapts a MapView to Compose callbacks: mode 0 resumes the map and returns a
 * DisposableEffectResult that pauses it on dispose; any other mode returns the MapView itself,
 * ignoring the argument.
 */
package app.trips

import androidx.compose.runtime.DisposableEffectResult
import org.osmdroid.views.MapView

class MapViewHolder(
    private val mode: Int,
    private val mapView: MapView,
) : (Any?) -> Any {

    override fun invoke(arg: Any?): Any {
        return when (mode) {
            0 -> {
                val mapView = this.mapView
                mapView.onResume()

                object : DisposableEffectResult {
                    override fun dispose() {
                        mapView.onPause()
                    }
                }
            }

            else -> mapView
        }
    }
}

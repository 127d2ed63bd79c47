package tracking

import android.location.Location
import android.util.Log
import app.trip.summary.DiParsData

/** Collects the location track (time, lat, lon, speed) while the car moves; [stop] ends it. */
class TripTracker {
    data class Point(val ts: Long, val lat: Double, val lon: Double, val speedKmh: Int?)

    private val points = ArrayList<Point>()
    @Volatile var stopped = false
        private set

    @Synchronized
    fun onTick(data: DiParsData, location: Location?) {
        stopped = false
        if (location == null) return
        if ((data.speed ?: 0) <= 0) return
        points.add(Point(System.currentTimeMillis(), location.latitude, location.longitude, data.speed))
    }

    @Synchronized
    fun stop() {
        Log.i("TripTracker", "stopped with ${points.size} track point(s)")
        points.clear()
        stopped = true
    }

    @Synchronized
    fun track(): List<Point> = points.toList()
}

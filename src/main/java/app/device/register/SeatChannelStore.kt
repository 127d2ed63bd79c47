package app.device.register

import android.content.Context

/**
 * The route seat commands go through (prefs "seat_channel", key route); UNKNOWN (the settings
 * screen's reset row, StateResetTask 0) lets the next command find it again.
 */
class SeatChannelStore(context: Context) {
    private val prefs = context.getSharedPreferences("seat_channel", Context.MODE_PRIVATE)

    fun set(kind: RouteKind) {
        prefs.edit().putString("route", kind.name).apply()
    }
}

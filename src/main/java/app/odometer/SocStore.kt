package app.odometer

import android.content.Context
import android.content.SharedPreferences

/** Preferences that keep the SoC interpolation anchor across process death. */
class SocStore(context: Context) {
    val prefs: SharedPreferences = context.getSharedPreferences("soc_interpolator", Context.MODE_PRIVATE)
}

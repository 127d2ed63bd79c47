package settings

import android.content.Context
import android.content.SharedPreferences

/** Force-landscape settings: the "force_landscape" preferences (key enabled). */
class ForceLandscapeConfig(context: Context) {
    val prefs: SharedPreferences = context.getSharedPreferences("force_landscape", Context.MODE_PRIVATE)
}

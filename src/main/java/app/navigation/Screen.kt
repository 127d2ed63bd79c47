package app.navigation

import androidx.annotation.StringRes
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Place
import androidx.compose.material.icons.filled.Settings
import androidx.compose.ui.graphics.vector.ImageVector
import com.fenvevia.norririx.R

/** The app's top-level screens; [route] is the navigation route each one is registered under. */
enum class Screen(val route: String, @StringRes val labelRes: Int, val icon: ImageVector) {
    Dashboard("dashboard", R.string.nav_dashboard, Icons.Filled.Home),
    Trips("trips", R.string.nav_trips, Icons.Filled.Place),
    Details("details", R.string.nav_details, Icons.Filled.Info),
    Logs("logs", R.string.nav_logs, Icons.AutoMirrored.Filled.List),
    Automation("automation", R.string.nav_automation, Icons.Filled.Build),
    Voice("voice", R.string.nav_voice, Icons.Filled.Notifications),
    Settings("settings", R.string.nav_settings, Icons.Filled.Settings);

    companion object {
        /** The screens in the order the bottom bar and the side rail show them. */
        val list: List<Screen> = entries.toList()
    }
}

/*
 * Maps a fixed index to one screen composable for routes that need no navigation callback.
 * AppNavGraph registers the shared companion instances, so each route reuses one object.
 */
package app.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import app.automation.AutomationScreen
import androidx.hilt.navigation.compose.hiltViewModel
import app.dashboard2.DashboardScreen
import app.home.LogsScreen
import app.settings2.SettingsScreen
import app.trips.TripsScreen
import app.dradano.ui.showLiveTalkScreen as VoiceScreen

/** Content of the routes whose screens need no navigation callback. */
internal class RouteComposables(private val index: Int) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Indexes 0 to 4 pick their screen. Index 5 and every other value, negatives included,
        // fall through to SettingsScreen.
        when (index) {
            0 -> DashboardScreen(hiltViewModel())
            1 -> TripsScreen(hiltViewModel())
            2 -> LogsScreen()
            3 -> AutomationScreen(null)
            4 -> VoiceScreen(hiltViewModel())
            else -> SettingsScreen(null)
        }
    }

    companion object {
        /**
         * JvmField exposes these to Java callers as plain static fields rather than through
         * getters.
         */
        @JvmField val dashboard = RouteComposables(0)
        @JvmField val trips = RouteComposables(1)
        @JvmField val logs = RouteComposables(2)
        @JvmField val automation = RouteComposables(3)
        @JvmField val voice = RouteComposables(4)
        @JvmField val settings = RouteComposables(5)
    }
}

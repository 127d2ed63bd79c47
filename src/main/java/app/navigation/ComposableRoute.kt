/*
 * Renders the welcome route when args is 0 and the details route for any other value. Each screen
 * gets a RouteCallback built on the shared NavHostController, and the callback kind follows args:
 * 0 for welcome, 1 for the rest.
 */
package app.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.hilt.navigation.compose.hiltViewModel
import app.charges.ChargingDashboard as DetailsScreen
import app.shell.WelcomeScreen

/** Content of the routes whose screens get a navigation callback. */
internal class ComposableRoute(private val context: NavHostController, private val args: Int) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        when (args) {
            0 -> {
                // Keyed on the controller, the callback survives recomposition and is rebuilt only
                // when a different controller arrives.
                val callback = remember(context) { RouteCallback(context, 0) }
                WelcomeScreen(null, callback)
            }
            else -> {
                val callback = remember(context) { RouteCallback(context, 1) }
                DetailsScreen(callback, hiltViewModel())
            }
        }
    }
}

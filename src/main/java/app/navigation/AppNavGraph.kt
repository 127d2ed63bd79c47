/*
 * Handles navigation work by kind: 0 registers every route on a NavGraphBuilder, 1 navigates to a
 * Screen, and any other kind fills a NavOptionsBuilder. Kind 1 builds its options through a kind-2
 * instance, so every screen switch uses the same pop-and-restore rules. The untyped argument must
 * match the kind, because each branch casts it directly and a wrong type fails the cast.
 */
package app.navigation

import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.compose.composable
import androidx.navigation.navOptions

internal class AppNavGraph(
    private val navController: NavHostController,
    private val kind: Int
) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> {
                val builder = arg as NavGraphBuilder
                val welcomeContent = ComposableRoute(navController, 0)
                // The welcome route is a plain string, and StartupRouteCheck writes this same
                // literal when setup is not completed.
                builder.composable("welcome") { welcomeContent(this, it) }
                builder.composable(Screen.Dashboard.route) { RouteComposables.dashboard(this, it) }
                builder.composable(Screen.Trips.route) { RouteComposables.trips(this, it) }
                val detailsContent = ComposableRoute(navController, 1)
                builder.composable(Screen.Details.route) { detailsContent(this, it) }
                builder.composable(Screen.Logs.route) { RouteComposables.logs(this, it) }
                builder.composable(Screen.Automation.route) { RouteComposables.automation(this, it) }
                builder.composable(Screen.Voice.route) { RouteComposables.voice(this, it) }
                builder.composable(Screen.Settings.route) { RouteComposables.settings(this, it) }
            }
            1 -> {
                val screen = arg as Screen
                val optionsBuilder = AppNavGraph(navController, 2)
                // Example: passing Screen.Trips navigates to Screen.Trips.route with the options
                // set in the else branch below.
                navController.navigate(screen.route, navOptions { optionsBuilder(this) })
            }
            else -> {
                val options = arg as NavOptionsBuilder
                // Go back to the start destination, keeping the popped state so it can be restored.
                options.popUpTo(navController.graph.findStartDestination().id) {
                    saveState = true
                }
                // Navigating to the destination already on top reuses it instead of stacking a
                // second copy.
                options.launchSingleTop = true
                options.restoreState = true
            }
        }
    }
}

package app.navigation

import androidx.navigation.NavHostController

/**
 * Navigation callback handed to a screen: kind 0 opens the dashboard, dropping the welcome route
 * from the back stack (the options of LambdaSwitch kind 3); any other kind goes back one entry.
 */
internal class RouteCallback(
    private val navController: NavHostController,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> navController.navigate("dashboard") {
                popUpTo("welcome") { inclusive = true }
            }
            else -> navController.popBackStack()
        }
    }
}

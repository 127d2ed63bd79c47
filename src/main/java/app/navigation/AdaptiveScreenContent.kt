/*
 * Builds the top-level Scaffold from the current box constraints, handing the bottom bar to
 * BottomBarContent and the body to TitledScreenContent. Both receive the same screen filter,
 * callback, wide-layout flag and hasBottomBar, so they agree on which navigation control is shown.
 * The first screen the filter accepts becomes the rail's current screen, or null when none
 * matches.
 */
package app.navigation

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import app.theme.appBackgroundColor

/** Scaffold inside the constraints box; a box wider than tall counts as a wide layout. */
internal class AdaptiveScreenContent(
    private val screenFilter: (Screen) -> Boolean,
    private val hasBottomBar: Boolean,
    private val onScreenSelected: (Screen) -> Unit,
    private val navController: NavHostController,
    private val titleState: MutableState<String?>
) {
    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) {
        // Example: a box 800dp wide by 400dp tall gives true; a square box gives false.
        val hasSideRail = scope.maxWidth > scope.maxHeight
        val currentScreen = Screen.list.firstOrNull { screenFilter(it) }
        val containerColor = appBackgroundColor()
        Scaffold(
            bottomBar = { BottomBarContent(hasBottomBar, hasSideRail, screenFilter, onScreenSelected)() },
            containerColor = containerColor,
            content = { insets ->
                TitledScreenContent(
                    hasSideRail,
                    hasBottomBar,
                    navController,
                    currentScreen,
                    onScreenSelected,
                    titleState
                )(insets)
            }
        )
    }
}

/*
 * Lays out the Scaffold body. When the layout is wide and the compact flag is false, an 88dp
 * SideNavigationRail sits in a Row beside AppNavHost; otherwise AppNavHost is shown alone, padded
 * by the insets. AdaptiveScreenContent passes hasBottomBar as the compact flag, so the rail
 * appears only when there is no bottom bar.
 */
package app.navigation

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import app.keyboard.compose.BaseInputMethodService.NavHostScreen as AppNavHost
import app.keyboard.compose.BaseInputMethodService.AppScaffold as SideNavigationRail

/** Scaffold content: on wide layouts a side rail next to the nav host, otherwise only the nav host inside the insets. */
internal class TitledScreenContent(
    private val isWide: Boolean,
    private val isCompact: Boolean,
    private val titleStyle: NavHostController,
    private val currentScreen: Screen?,
    private val onAction: (Screen) -> Unit,
    private val titleState: MutableState<String?>
) {
    @Composable
    operator fun invoke(insets: PaddingValues) {
        if (isWide && !isCompact) {
            Row(Modifier.fillMaxSize().padding(insets)) {
                SideNavigationRail(currentScreen, onAction, Modifier.width(88.dp).fillMaxHeight())
                // titleState must already hold a value here, since !! throws on null. weight(1f)
                // gives the nav host all the width left after the rail.
                AppNavHost(titleStyle, titleState.value!!, Modifier.weight(1f).fillMaxHeight())
            }
        } else {
            AppNavHost(titleStyle, titleState.value!!, Modifier.padding(insets))
        }
    }
}

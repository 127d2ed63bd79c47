package app.navigation

import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/**
 * Bottom bar of the scaffold: shown only when the layout has a bottom bar and no side rail.
 * [screenFilter] tells which screen is current; [onScreenSelected] opens a screen.
 */
internal class BottomBarContent(
    private val hasBottomBar: Boolean,
    private val hasSideRail: Boolean,
    private val screenFilter: (Screen) -> Boolean,
    private val onScreenSelected: (Screen) -> Unit
) {
    @Composable
    operator fun invoke() {
        if (!hasBottomBar || hasSideRail) return
        NavigationBar {
            Screen.list.forEach { screen ->
                val label = stringResource(screen.labelRes)
                NavigationBarItem(
                    selected = screenFilter(screen),
                    onClick = { onScreenSelected(screen) },
                    icon = { Icon(screen.icon, contentDescription = label) },
                    label = { Text(label) }
                )
            }
        }
    }
}

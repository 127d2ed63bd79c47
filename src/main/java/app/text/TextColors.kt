package app.text

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color
import theme.Palette
import app.theme.DashboardColors

/** Theme colours of the charge dashboard and share dialogs. */

object TextColors {
    val accent: Color = Palette.Accent

    val energy: Color = Palette.Energy

    val warning: Color = Palette.Warning

    @Composable
    fun mutedText(): Color = DashboardColors.mutedText()

    @JvmStatic
    fun mutedText(composer: Composer): Long = DashboardColors.mutedText(composer)

    @Composable
    fun primaryText(): Color = DashboardColors.primaryText()

    @JvmStatic
    fun primaryText(composer: Composer): Long = DashboardColors.primaryText(composer)
}

package app.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color
import theme.Palette
import theme.packed

/** Theme colours of the dashboard status cards. */

object DashboardColors {
    val Accent: Color = Palette.Accent

    val OnAccent: Color = Palette.OnAccent

    val Warning: Color = Palette.Warning

    @Composable
    fun cardBackground(): Color = theme.TextColors.cardBackground()

    @JvmStatic
    fun cardBackground(composer: Composer): Long = theme.TextColors.cardBackground(composer)

    @Composable
    fun chipBackground(): Color = Palette.current().chip

    @JvmStatic
    fun chipBackground(composer: Composer): Long = Palette.of(composer).chip.packed()

    @Composable
    fun mutedText(): Color = Palette.current().textTertiary

    @JvmStatic
    fun mutedText(composer: Composer): Long = Palette.of(composer).textTertiary.packed()

    @Composable
    fun primaryText(): Color = Palette.current().textPrimary

    @JvmStatic
    fun primaryText(composer: Composer): Long = Palette.of(composer).textPrimary.packed()

    @Composable
    fun secondaryText(): Color = Palette.current().textSecondary

    @JvmStatic
    fun secondaryText(composer: Composer): Long = Palette.of(composer).textSecondary.packed()
}

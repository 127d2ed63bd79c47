package app.blindspot

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color
import theme.Palette
import app.theme.DashboardColors
import theme.packed

/** Theme colours of the blind-spot calibration and sound settings screens. */

object TextColors {
    val Accent: Color = Palette.Accent

    val Danger: Color = Palette.Danger

    val OnAccent: Color = Palette.OnAccent

    @Composable
    fun cardBackground(): Color = theme.TextColors.cardBackground()

    @JvmStatic
    fun cardBackground(composer: Composer): Long = theme.TextColors.cardBackground(composer)

    @Composable
    fun cardBorder(): Color = theme.TextColors.cardBorder()

    @JvmStatic
    fun cardBorder(composer: Composer): Long = theme.TextColors.cardBorder(composer)

    @Composable
    fun gradientBottom(): Color = Palette.current().backgroundEnd

    @JvmStatic
    fun gradientBottom(composer: Composer): Long = Palette.of(composer).backgroundEnd.packed()

    @Composable
    fun gradientTop(): Color = Palette.current().backgroundStart

    @JvmStatic
    fun gradientTop(composer: Composer): Long = Palette.of(composer).backgroundStart.packed()

    @Composable
    fun hintText(): Color = Palette.current().hint

    @JvmStatic
    fun hintText(composer: Composer): Long = Palette.of(composer).hint.packed()

    @Composable
    fun outlinedButtonText(): Color = Palette.Accent

    @JvmStatic
    fun outlinedButtonText(composer: Composer): Long = Palette.Accent.packed()

    @Composable
    fun primaryText(): Color = DashboardColors.primaryText()

    @JvmStatic
    fun primaryText(composer: Composer): Long = DashboardColors.primaryText(composer)

    @Composable
    fun secondaryText(): Color = DashboardColors.secondaryText()

    @JvmStatic
    fun secondaryText(composer: Composer): Long = DashboardColors.secondaryText(composer)
}

package app.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color
import theme.Palette
import theme.packed

/** Theme colours of the insight cards, card settings and sound panels. */

object TextColors {
    val accent: Color = Palette.Accent

    val accentColor: Color = Palette.Accent

    val badColor: Color = Palette.Danger

    val goodColor: Color = Palette.Success

    val highlightColor: Color = Palette.Highlight

    val warning: Color = Palette.Warning

    val warningColor: Color = Palette.Warning

    @Composable
    fun borderColor(): Color = theme.AppColors.borderColor()

    @JvmStatic
    fun borderColor(composer: Composer): Long = theme.AppColors.borderColor(composer)

    @Composable
    fun cardBackground(): Color = theme.TextColors.cardBackground()

    @JvmStatic
    fun cardBackground(composer: Composer): Long = theme.TextColors.cardBackground(composer)

    @Composable
    fun hint(): Color = Palette.current().hint

    @JvmStatic
    fun hint(composer: Composer): Long = Palette.of(composer).hint.packed()

    @Composable
    fun labelText(): Color = Palette.current().textSecondary

    @JvmStatic
    fun labelText(composer: Composer): Long = Palette.of(composer).textSecondary.packed()

    @Composable
    fun mutedText(): Color = DashboardColors.mutedText()

    @JvmStatic
    fun mutedText(composer: Composer): Long = DashboardColors.mutedText(composer)

    @Composable
    fun secondary(): Color = theme.TextColors.secondary()

    @JvmStatic
    fun secondary(composer: Composer): Long = theme.TextColors.secondary(composer)

    @Composable
    fun surfaceColor(): Color = Palette.current().card

    @JvmStatic
    fun surfaceColor(composer: Composer): Long = Palette.of(composer).card.packed()

    @Composable
    fun title(): Color = Palette.current().textPrimary

    @JvmStatic
    fun title(composer: Composer): Long = Palette.of(composer).textPrimary.packed()

    @Composable
    fun valueText(): Color = Palette.current().textPrimary

    @JvmStatic
    fun valueText(composer: Composer): Long = Palette.of(composer).textPrimary.packed()
}

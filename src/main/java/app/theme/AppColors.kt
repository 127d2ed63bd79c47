package app.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color
import theme.Palette
import theme.packed

/** Theme colours of the dashboard cards and their settings. */

object AppColors {
    val Accent: Color = Palette.Accent

    val Highlight: Color = Palette.Highlight

    val OnAccent: Color = Palette.OnAccent

    val selectedContainer: Color = Color(0x2900B8D4)

    @Composable
    fun cardBackground(): Color = theme.TextColors.cardBackground()

    @JvmStatic
    fun cardBackground(composer: Composer): Long = theme.TextColors.cardBackground(composer)

    @Composable
    fun chipLabel(): Color = Palette.current().textSecondary

    @JvmStatic
    fun chipLabel(composer: Composer): Long = Palette.of(composer).textSecondary.packed()

    @Composable
    fun iconTint(): Color = Palette.current().iconTint

    @JvmStatic
    fun iconTint(composer: Composer): Long = Palette.of(composer).iconTint.packed()

    @Composable
    fun inactiveTrack(): Color = Palette.current().inactiveTrack

    @JvmStatic
    fun inactiveTrack(composer: Composer): Long = Palette.of(composer).inactiveTrack.packed()

    @Composable
    fun mutedColor(): Color = Palette.current().textTertiary

    @JvmStatic
    fun mutedColor(composer: Composer): Long = Palette.of(composer).textTertiary.packed()

    @Composable
    fun onSecondaryContainer(): Color = Palette.current().onSecondaryContainer

    @JvmStatic
    fun onSecondaryContainer(composer: Composer): Long = Palette.of(composer).onSecondaryContainer.packed()

    @Composable
    fun outline(): Color = theme.AppColors.outline()

    @JvmStatic
    fun outline(composer: Composer): Long = theme.AppColors.outline(composer)

    @Composable
    fun outlineColor(): Color = Palette.current().border

    @JvmStatic
    fun outlineColor(composer: Composer): Long = Palette.of(composer).border.packed()

    @Composable
    fun secondaryContainer(): Color = Palette.current().secondaryContainer

    @JvmStatic
    fun secondaryContainer(composer: Composer): Long = Palette.of(composer).secondaryContainer.packed()

    @Composable
    fun secondaryText(): Color = DashboardColors.secondaryText()

    @JvmStatic
    fun secondaryText(composer: Composer): Long = DashboardColors.secondaryText(composer)

    @Composable
    fun surfaceColor(): Color = TextColors.surfaceColor()

    @JvmStatic
    fun surfaceColor(composer: Composer): Long = TextColors.surfaceColor(composer)

    @Composable
    fun textSecondary(): Color = theme.TextColors.textSecondary()

    @JvmStatic
    fun textSecondary(composer: Composer): Long = theme.TextColors.textSecondary(composer)

    @Composable
    fun titleColor(): Color = theme.TextColors.titleColor()

    @JvmStatic
    fun titleColor(composer: Composer): Long = theme.TextColors.titleColor(composer)
}

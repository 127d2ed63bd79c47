package theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color

/** Theme colours of the dashboard, automation panels and settings dialogs. */

object AppColors {
    val Accent: Color = Palette.Accent

    val ButtonContainer: Color = Palette.Accent

    val Danger: Color = Palette.Danger

    val NavIndicatorDark: Color = Color(0xFF0E4A55)

    val NavIndicatorLight: Color = Color(0xFFCCF3F9)

    val Warning: Color = Palette.Warning

    @get:JvmName("getAccentLowercase")
    val accent: Color = Palette.Accent

    val success: Color = Palette.Success

    @get:JvmName("getWarningLowercase")
    val warning: Color = Palette.Warning

    @Composable
    fun accentColor(): Color = Palette.Accent

    @JvmStatic
    fun accentColor(composer: Composer): Long = Palette.Accent.packed()

    @Composable
    fun borderColor(): Color = Palette.current().border

    @JvmStatic
    fun borderColor(composer: Composer): Long = Palette.of(composer).border.packed()

    @Composable
    fun dialogContainer(): Color = Palette.current().dialog

    @JvmStatic
    fun dialogContainer(composer: Composer): Long = Palette.of(composer).dialog.packed()

    @Composable
    fun dividerColor(): Color = Palette.current().divider

    @JvmStatic
    fun dividerColor(composer: Composer): Long = Palette.of(composer).divider.packed()

    @Composable
    fun outline(): Color = Palette.current().border

    @JvmStatic
    fun outline(composer: Composer): Long = Palette.of(composer).border.packed()

    @Composable
    fun panelBackground(): Color = Palette.current().panel

    @JvmStatic
    fun panelBackground(composer: Composer): Long = Palette.of(composer).panel.packed()

    @Composable
    fun panelColor(): Color = Palette.current().panel

    @JvmStatic
    fun panelColor(composer: Composer): Long = Palette.of(composer).panel.packed()

    @Composable
    fun secondaryColor(): Color = Palette.current().textSecondary

    @JvmStatic
    fun secondaryColor(composer: Composer): Long = Palette.of(composer).textSecondary.packed()

    @Composable
    fun textPrimary(): Color = TextColors.textPrimary()

    @JvmStatic
    fun textPrimary(composer: Composer): Long = TextColors.textPrimary(composer)

    @Composable
    fun textSecondary(): Color = TextColors.textSecondary()

    @JvmStatic
    fun textSecondary(composer: Composer): Long = TextColors.textSecondary(composer)

    @Composable
    fun textTertiary(): Color = TextColors.textTertiary()

    @JvmStatic
    fun textTertiary(composer: Composer): Long = TextColors.textTertiary(composer)

    @Composable
    fun titleColor(): Color = TextColors.titleColor()

    @JvmStatic
    fun titleColor(composer: Composer): Long = TextColors.titleColor(composer)
}

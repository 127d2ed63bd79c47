package theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color

/** Theme colours of the automation, forms and settings screens. */

object TextColors {
    val accent: Color = Palette.Accent

    val accentColor: Color = Palette.Accent

    val danger: Color = Palette.Danger

    val warning: Color = Palette.Warning

    val textColor: Color
        @Composable get() = Palette.current().textPrimary

    @Composable
    fun bodyColor(): Color = Palette.current().textSecondary

    @JvmStatic
    fun bodyColor(composer: Composer): Long = Palette.of(composer).textSecondary.packed()

    @Composable
    fun cardBackground(): Color = Palette.current().card

    @JvmStatic
    fun cardBackground(composer: Composer): Long = Palette.of(composer).card.packed()

    @Composable
    fun cardBorder(): Color = Palette.current().border

    @JvmStatic
    fun cardBorder(composer: Composer): Long = Palette.of(composer).border.packed()

    @Composable
    fun divider(): Color = Palette.current().divider

    @JvmStatic
    fun divider(composer: Composer): Long = Palette.of(composer).divider.packed()

    @Composable
    fun fieldBorder(): Color = Palette.current().border

    @JvmStatic
    fun fieldBorder(composer: Composer): Long = Palette.of(composer).border.packed()

    @Composable
    fun hintColor(): Color = Palette.current().hint

    @JvmStatic
    fun hintColor(composer: Composer): Long = Palette.of(composer).hint.packed()

    @Composable
    fun primary(): Color = Palette.current().textPrimary

    @JvmStatic
    fun primary(composer: Composer): Long = Palette.of(composer).textPrimary.packed()

    @Composable
    fun primaryButtonText(): Color = Palette.OnAccent

    @JvmStatic
    fun primaryButtonText(composer: Composer): Long = Palette.OnAccent.packed()

    @Composable
    fun secondary(): Color = Palette.current().textSecondary

    @JvmStatic
    fun secondary(composer: Composer): Long = Palette.of(composer).textSecondary.packed()

    @Composable
    fun tertiary(): Color = Palette.current().textTertiary

    @JvmStatic
    fun tertiary(composer: Composer): Long = Palette.of(composer).textTertiary.packed()

    @Composable
    fun textPrimary(): Color = Palette.current().textPrimary

    @JvmStatic
    fun textPrimary(composer: Composer): Long = Palette.of(composer).textPrimary.packed()

    @Composable
    fun textSecondary(): Color = Palette.current().textSecondary

    @JvmStatic
    fun textSecondary(composer: Composer): Long = Palette.of(composer).textSecondary.packed()

    @Composable
    fun textTertiary(): Color = Palette.current().textTertiary

    @JvmStatic
    fun textTertiary(composer: Composer): Long = Palette.of(composer).textTertiary.packed()

    @Composable
    fun titleColor(): Color = Palette.current().textPrimary

    @JvmStatic
    fun titleColor(composer: Composer): Long = Palette.of(composer).textPrimary.packed()
}

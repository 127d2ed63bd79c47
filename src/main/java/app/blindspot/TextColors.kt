package app.blindspot

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color
import theme.Palette
import theme.packed

/** Theme colours of the blind-spot calibration and sound settings screens. */

object TextColors {
    val Accent: Color = Palette.Accent

    val Danger: Color = Palette.Danger

    val OnAccent: Color = Palette.OnAccent

    @Composable
    fun cardBackground(): Color = Palette.current().card

    @JvmStatic
    fun cardBackground(composer: Composer): Long = Palette.of(composer).card.packed()

    @Composable
    fun cardBorder(): Color = Palette.current().border

    @JvmStatic
    fun cardBorder(composer: Composer): Long = Palette.of(composer).border.packed()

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
    fun primaryText(): Color = Palette.current().textPrimary

    @JvmStatic
    fun primaryText(composer: Composer): Long = Palette.of(composer).textPrimary.packed()

    @Composable
    fun secondaryText(): Color = Palette.current().textSecondary

    @JvmStatic
    fun secondaryText(composer: Composer): Long = Palette.of(composer).textSecondary.packed()
}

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
    fun borderColor(): Color = Palette.current().border

    @JvmStatic
    fun borderColor(composer: Composer): Long = Palette.of(composer).border.packed()

    @Composable
    fun cardBackground(): Color = Palette.current().card

    @JvmStatic
    fun cardBackground(composer: Composer): Long = Palette.of(composer).card.packed()

    @Composable
    fun hint(): Color = Palette.current().hint

    @JvmStatic
    fun hint(composer: Composer): Long = Palette.of(composer).hint.packed()

    @Composable
    fun labelText(): Color = Palette.current().textSecondary

    @JvmStatic
    fun labelText(composer: Composer): Long = Palette.of(composer).textSecondary.packed()

    @Composable
    fun mutedText(): Color = Palette.current().textTertiary

    @JvmStatic
    fun mutedText(composer: Composer): Long = Palette.of(composer).textTertiary.packed()

    @Composable
    fun secondary(): Color = Palette.current().textSecondary

    @JvmStatic
    fun secondary(composer: Composer): Long = Palette.of(composer).textSecondary.packed()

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

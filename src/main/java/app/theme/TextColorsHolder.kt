package app.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color
import theme.Palette
import theme.packed

/** Theme colours of the launcher panel. */

object TextColorsHolder {
    val thumbColor: Color = Color(0xFFFFFFFF)

    @Composable
    fun accentColor(): Color = Palette.Accent

    @JvmStatic
    fun accentColor(composer: Composer): Long = Palette.Accent.packed()

    @Composable
    fun textColor(): Color = Palette.current().textPrimary

    @JvmStatic
    fun textColor(composer: Composer): Long = Palette.of(composer).textPrimary.packed()
}

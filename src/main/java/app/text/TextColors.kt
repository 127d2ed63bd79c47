package app.text

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color
import theme.Palette
import theme.packed

/** Theme colours of the charge dashboard and share dialogs. */

object TextColors {
    val accent: Color = Palette.Accent

    val energy: Color = Palette.Energy

    val warning: Color = Palette.Warning

    @Composable
    fun mutedText(): Color = Palette.current().textTertiary

    @JvmStatic
    fun mutedText(composer: Composer): Long = Palette.of(composer).textTertiary.packed()

    @Composable
    fun primaryText(): Color = Palette.current().textPrimary

    @JvmStatic
    fun primaryText(composer: Composer): Long = Palette.of(composer).textPrimary.packed()
}

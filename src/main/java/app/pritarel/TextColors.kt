package app.pritarel

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color
import theme.Palette
import theme.packed

/** Theme colours of the trip screens. */

object TextColors {
    val Danger: Color = Palette.Danger

    @Composable
    fun labelColor(): Color = Palette.current().textSecondary

    @JvmStatic
    fun labelColor(composer: Composer): Long = Palette.of(composer).textSecondary.packed()

    @Composable
    fun valueColor(): Color = Palette.current().textPrimary

    @JvmStatic
    fun valueColor(composer: Composer): Long = Palette.of(composer).textPrimary.packed()
}

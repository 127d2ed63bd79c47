package app.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color
import theme.Palette
import theme.packed

/** Theme colours of the dashboard list rows. */

object ContentHolder {
    @Composable
    fun disabledColor(): Color = Palette.current().disabled

    @JvmStatic
    fun disabledColor(composer: Composer): Long = Palette.of(composer).disabled.packed()

    @Composable
    fun subtitleColor(): Color = Palette.current().textSecondary

    @JvmStatic
    fun subtitleColor(composer: Composer): Long = Palette.of(composer).textSecondary.packed()

    @Composable
    fun titleColor(): Color = Palette.current().textPrimary

    @JvmStatic
    fun titleColor(composer: Composer): Long = Palette.of(composer).textPrimary.packed()
}

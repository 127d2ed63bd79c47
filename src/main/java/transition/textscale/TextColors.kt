package transition.textscale

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import theme.Palette

/** Theme colours of the settings info cards. */

object TextColors {
    val accent: Color = Palette.Accent

    val warning: Color = Palette.Warning

    val primary: Color
        @Composable get() = Palette.current().textPrimary

    val secondary: Color
        @Composable get() = Palette.current().textSecondary

    val tertiary: Color
        @Composable get() = Palette.current().textTertiary
}

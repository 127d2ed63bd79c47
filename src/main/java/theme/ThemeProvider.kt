package theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

/** The app's MaterialTheme: the light or dark [Palette] with the app's accent. */
object ThemeProvider {
    @Composable
    fun provide(content: @Composable () -> Unit) {
        val palette = Palette.current()
        val base = if (palette === Palette.Dark) darkColorScheme() else lightColorScheme()
        val colorScheme = base.copy(
            primary = Palette.Accent,
            onPrimary = Palette.OnAccent,
            error = Palette.Danger,
            background = palette.background,
            onBackground = palette.textPrimary,
            surface = palette.card,
            onSurface = palette.textPrimary,
            surfaceVariant = palette.panel,
            onSurfaceVariant = palette.textSecondary,
            secondaryContainer = palette.secondaryContainer,
            onSecondaryContainer = palette.onSecondaryContainer,
            outline = palette.border,
            outlineVariant = palette.divider,
        )
        MaterialTheme(colorScheme = colorScheme, content = content)
    }
}

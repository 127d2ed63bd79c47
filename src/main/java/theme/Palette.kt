package theme

import android.content.res.Configuration
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration

/**
 * The app's two looks, light and dark, following the system's night mode. Every theme colour
 * (TextColors, AppColors, DashboardColors and the top-level colours of each theme package) reads
 * one of these fields; fixed colours (accent, warning, danger...) are the constants below.
 */
class Palette(
    val background: Color,
    val backgroundStart: Color,
    val backgroundEnd: Color,
    val card: Color,
    val panel: Color,
    val dialog: Color,
    val chip: Color,
    val border: Color,
    val divider: Color,
    val textPrimary: Color,
    val textSecondary: Color,
    val textTertiary: Color,
    val hint: Color,
    val iconTint: Color,
    val disabled: Color,
    val inactiveTrack: Color,
    val secondaryContainer: Color,
    val onSecondaryContainer: Color,
) {
    companion object {
        val Accent = Color(0xFF00B8D4)
        val OnAccent = Color(0xFFFFFFFF)
        val Warning = Color(0xFFFFA726)
        val Danger = Color(0xFFEF5350)
        val Success = Color(0xFF66BB6A)
        val Highlight = Color(0xFFAB47BC)
        val Energy = Color(0xFF29B6F6)

        val Light = Palette(
            background = Color(0xFFF4F6F8),
            backgroundStart = Color(0xFFF7F9FB),
            backgroundEnd = Color(0xFFE8EDF2),
            card = Color(0xFFFFFFFF),
            panel = Color(0xFFF0F3F6),
            dialog = Color(0xFFFFFFFF),
            chip = Color(0xFFE6EBF0),
            border = Color(0xFFD5DCE3),
            divider = Color(0xFFE3E8ED),
            textPrimary = Color(0xFF1B1F24),
            textSecondary = Color(0xFF5A636E),
            textTertiary = Color(0xFF8A939D),
            hint = Color(0xFF9AA3AD),
            iconTint = Color(0xFF5A636E),
            disabled = Color(0xFFB8C0C8),
            inactiveTrack = Color(0xFFCDD5DD),
            secondaryContainer = Color(0xFFE3ECF5),
            onSecondaryContainer = Color(0xFF1B2A3A),
        )

        val Dark = Palette(
            background = Color(0xFF0E1116),
            backgroundStart = Color(0xFF141920),
            backgroundEnd = Color(0xFF0A0D11),
            card = Color(0xFF1A2028),
            panel = Color(0xFF161B22),
            dialog = Color(0xFF1E252E),
            chip = Color(0xFF252D37),
            border = Color(0xFF2E3742),
            divider = Color(0xFF262E38),
            textPrimary = Color(0xFFECEFF3),
            textSecondary = Color(0xFFA7B0BA),
            textTertiary = Color(0xFF77818C),
            hint = Color(0xFF6C7681),
            iconTint = Color(0xFFA7B0BA),
            disabled = Color(0xFF4A535D),
            inactiveTrack = Color(0xFF39424C),
            secondaryContainer = Color(0xFF26323F),
            onSecondaryContainer = Color(0xFFDCE6F0),
        )

        /** The look for the current composition. */
        @Composable
        fun current(): Palette = if (isSystemInDarkTheme()) Dark else Light

        /** The same choice for code that holds the [Composer] itself (Java callers). */
        @OptIn(InternalComposeApi::class)
        fun of(composer: Composer): Palette {
            val uiMode = composer.consume(LocalConfiguration).uiMode
            return if (uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES) Dark else Light
        }
    }
}

/** A colour as the packed long that Java callers pass on. */
fun Color.packed(): Long = value.toLong()

package display

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable

/** Whether the app shows its dark look (the system's night mode). */
@Composable
fun isDarkTheme(): Boolean = isSystemInDarkTheme()

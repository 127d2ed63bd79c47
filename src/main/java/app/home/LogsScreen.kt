package app.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.logging.AppLog
import app.logging.LogLevel
import com.fenvevia.norririx.R
import theme.Palette

/** The Logs route: AppLog's entries, newest first, coloured by level. */
@Composable
fun LogsScreen() {
    val entries by AppLog.entries.collectAsState()
    val palette = Palette.current()
    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(
            stringResource(R.string.nav_logs),
            color = palette.textPrimary,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold
        )
        if (entries.isEmpty()) {
            Text(stringResource(R.string.logs_empty), color = palette.textSecondary, fontSize = 14.sp)
        }
        LazyColumn(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            items(entries.asReversed()) { entry ->
                val color: Color = when (entry.level) {
                    LogLevel.E -> Palette.Danger
                    LogLevel.W -> Palette.Warning
                    LogLevel.I -> palette.textPrimary
                    LogLevel.D -> palette.textTertiary
                }
                Text(entry.toString(), color = color, fontSize = 12.sp, fontFamily = FontFamily.Monospace)
            }
        }
    }
}

package app.settings

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import app.lyrics.LyricsDirectoryLoader
import app.lyrics.OverlaySettings
import com.fenvevia.norririx.R

/**
 * The lyrics card of the app's settings: the tabs general / floating window / second display over
 * the [LyricsPane] in an AndroidView (the pane is built once and rebuilt on a tab change), with the
 * folder picker for local lyric files behind the pane's local-folder row.
 */
@Composable
fun LyricsSettingsCard() {
    val context = LocalContext.current
    val tab = remember { mutableIntStateOf(0) }
    val loader = remember { LyricsDirectoryLoader(OverlaySettings.getInstance(context), context) }
    val pickDir = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocumentTree()) { loader.onActivityResult(it) }
    Column(modifier = Modifier.fillMaxWidth()) {
        Row {
            for ((i, textRes) in listOf(R.string.lyrics_nav_general, R.string.lyrics_row_overlay, R.string.lyrics_row_secondary).withIndex()) {
                FilterChip(
                    selected = tab.intValue == i,
                    onClick = { tab.intValue = i },
                    label = { Text(stringResource(textRes)) },
                    modifier = Modifier.padding(end = 8.dp),
                )
            }
        }
        AndroidView(
            factory = { ctx ->
                LyricsPane(ctx).also { it.localDirLauncher = { pickDir.launch(null) } }
            },
            modifier = Modifier.fillMaxWidth(),
            update = {
                if (it.tab != tab.intValue) {
                    it.tab = tab.intValue
                    it.rebuild()
                }
            },
        )
    }
}

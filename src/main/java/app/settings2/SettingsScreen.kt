package app.settings2

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import theme.TextColors

/**
 * The settings route: the section list on the left (the last one opened is kept in prefs
 * "settings_ui" under last_section by [PreferenceSetter] mode 4) and the open section's body.
 */
@Composable
fun SettingsScreen(viewModel: HomeViewModel? = null) {
    val vm = viewModel ?: hiltViewModel<HomeViewModel>()
    val state by vm._state.collectAsState()
    val context = LocalContext.current
    val prefs = remember { context.getSharedPreferences("settings_ui", Context.MODE_PRIVATE) }
    val section: MutableState<Any?> = remember {
        val saved = prefs.getString("last_section", null)
        mutableStateOf(SettingsSection.entries.firstOrNull { it.name == saved } ?: SettingsSection.OVERVIEW)
    }
    val select = remember { PreferenceSetter(prefs, section, 4) }
    val current = section.value as SettingsSection

    Row(modifier = Modifier.fillMaxSize()) {
        Column(modifier = Modifier.width(160.dp).fillMaxHeight().padding(vertical = 12.dp)) {
            for (s in SettingsSection.entries) {
                Text(
                    text = stringResource(s.titleRes),
                    modifier = Modifier.clickable { select(s) }.padding(horizontal = 16.dp, vertical = 12.dp),
                    color = if (s == current) TextColors.accentColor else TextColors.textColor,
                    fontWeight = if (s == current) FontWeight.SemiBold else FontWeight.Normal,
                )
            }
        }
        // The body of the open section (ComposeScreenBlock kind 13).
        Column(
            modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(stringResource(current.titleRes), color = TextColors.textColor, fontSize = 13.sp)
            when (current) {
                SettingsSection.GENERAL -> SettingsSections.generalSection()
                SettingsSection.DISPLAY -> SettingsSections.displaySection()
                SettingsSection.AUDIO -> SettingsSections.audioSection()
                SettingsSection.LYRICS -> app.settings.LyricsSettingsCard()
                SettingsSection.DRIVING -> SettingsSections.drivingSection()
                SettingsSection.DATA -> SettingsSections.dataSection()
                SettingsSection.ACCOUNT -> SettingsSections.accountSection(state, vm)
                SettingsSection.ABOUT -> SettingsSections.aboutSection(state, vm)
            }
        }
    }
}

package app.settings2

import android.content.SharedPreferences
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import app.automation.ui.SettingsSaver
import app.launcher.ui.LauncherPanelDialog
import com.fenvevia.norririx.R

/**
 * The cluster card's projected-app choice: [LauncherPanelDialog] while [shown] is set; the
 * pick goes through [SettingsSaver] (kind 1), which shows it in [appName], saves target_package
 * and target_label in [prefs] and closes the dialog.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun ProjectedAppPicker(prefs: SharedPreferences, appName: MutableState<String>, shown: MutableState<Boolean>) {
    val label: MutableState<Any?> = remember { mutableStateOf(prefs.getString("target_label", "")) }
    val saver = remember { SettingsSaver(prefs, appName as MutableState<Any?>, label, shown as MutableState<Any?>) }
    LauncherPanelDialog(stringResource(R.string.settings_display_app_title), false, false, {},
        { pkg, name -> saver(pkg, name) }, { shown.value = false })
}

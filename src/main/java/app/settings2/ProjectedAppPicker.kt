package app.settings2

import android.content.SharedPreferences
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.automation.ui.SettingsSaver
import app.launcher.ui.LauncherPanel
import app.launcher.ui.launcherApps
import com.fenvevia.norririx.R

/**
 * The cluster card's projected-app choice: [LauncherPanel] in a dialog while [shown] is set; the
 * pick goes through [SettingsSaver] (kind 1), which shows it in [appName], saves target_package
 * and target_label in [prefs] and closes the dialog.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun ProjectedAppPicker(prefs: SharedPreferences, appName: MutableState<String>, shown: MutableState<Boolean>) {
    val context = LocalContext.current
    val label: MutableState<Any?> = remember { mutableStateOf(prefs.getString("target_label", "")) }
    val saver = remember { SettingsSaver(prefs, appName as MutableState<Any?>, label, shown as MutableState<Any?>) }
    val items = remember { launcherApps(context) }
    val queryState = remember { mutableStateOf("") }
    val minimizedState = remember { mutableStateOf(false) }
    AlertDialog(
        onDismissRequest = { shown.value = false },
        title = { Text(stringResource(R.string.settings_display_app_title)) },
        text = {
            LauncherPanel(OutlinedTextFieldDefaults.colors(), false, {}, items, queryState.value,
                { pkg, name -> saver(pkg, name) }, queryState, minimizedState)
        },
        confirmButton = {},
        dismissButton = { TextButton(onClick = { shown.value = false }) { Text(stringResource(android.R.string.cancel)) } },
    )
}

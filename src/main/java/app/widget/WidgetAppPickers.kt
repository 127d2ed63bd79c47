package app.widget

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.blindspot.PipPositionSaver
import app.settings2.SettingsSections
import app.settings2.WidgetSettingsHandler
import com.fenvevia.norririx.R

/** The launchable apps other than this one, as (package, label), sorted by label. */
internal fun launchableApps(context: Context): List<Pair<String, String>> {
    val pm = context.packageManager
    val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
    return pm.queryIntentActivities(launcher, 0)
        .map { it.activityInfo.packageName to it.loadLabel(pm).toString() }
        .filter { it.first != context.packageName }
        .distinctBy { it.first }
        .sortedBy { it.second.lowercase() }
}

/**
 * The widget card's two app choices: the app the left-third tap opens (PipPositionSaver, which
 * also closes the dialog) and the apps the widget hides over (WidgetSettingsHandler mode 0).
 */
@Composable
fun WidgetAppPickers(settings: WidgetSettings) {
    val context = LocalContext.current
    val leftApp = remember { mutableStateOf(settings.prefs.getString("widget_left_tap_app_label", null)) }
    val hidden = remember { mutableStateOf(settings.getHiddenApps()) }
    val pickLeft = remember { mutableStateOf(false) }
    val pickHidden = remember { mutableStateOf(false) }
    SettingsSections.ActionRow(
        stringResource(R.string.settings_widget_left_tap_app),
        leftApp.value ?: stringResource(R.string.settings_widget_no_app),
        stringResource(R.string.settings_widget_choose_app),
    ) { pickLeft.value = true }
    SettingsSections.ActionRow(
        stringResource(R.string.settings_widget_hidden_apps),
        stringResource(R.string.settings_widget_hidden_count, hidden.value.size),
        stringResource(R.string.settings_widget_choose_apps),
    ) { pickHidden.value = true }
    if (pickLeft.value) {
        val apps = remember { launchableApps(context) }
        AppListDialog(R.string.settings_widget_left_tap_app, apps, emptySet(), { pickLeft.value = false }, null) { pkg, label ->
            PipPositionSaver(settings, 1, pickLeft).invoke(pkg, label)
            leftApp.value = label
        }
    }
    if (pickHidden.value) {
        val apps = remember { launchableApps(context) }
        val checked = remember { mutableStateOf(hidden.value) }
        AppListDialog(R.string.settings_widget_hidden_apps, apps, checked.value, { pickHidden.value = false }, {
            WidgetSettingsHandler(settings, 0).invoke(checked.value)
            hidden.value = checked.value
            pickHidden.value = false
        }) { pkg, _ -> checked.value = if (pkg in checked.value) checked.value - pkg else checked.value + pkg }
    }
}

/** The app list: a row tap calls [onPick]; with [onDone] the rows have check boxes and a Done button. */
@Composable
fun AppListDialog(
    titleRes: Int,
    apps: List<Pair<String, String>>,
    checked: Set<String>,
    onDismiss: () -> Unit,
    onDone: (() -> Unit)?,
    onPick: (String, String) -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(titleRes)) },
        text = {
            LazyColumn(modifier = Modifier.heightIn(max = 400.dp)) {
                items(apps) { (pkg, label) ->
                    Row(
                        modifier = Modifier.fillMaxWidth().clickable { onPick(pkg, label) }.padding(vertical = 6.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        if (onDone != null) Checkbox(checked = pkg in checked, onCheckedChange = { onPick(pkg, label) })
                        Text(label)
                    }
                }
            }
        },
        confirmButton = { if (onDone != null) TextButton(onClick = onDone) { Text(stringResource(R.string.done)) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(android.R.string.cancel)) } },
    )
}

package app.launcher.ui

import android.content.Context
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
import app.automation.model.AutomationAction
import app.automation.ui.SettingsSaver
import app.widget.launchableApps
import com.fenvevia.norririx.R
import org.json.JSONObject

/** The launchable apps other than this one, sorted by label. */
fun launcherApps(context: Context): List<AppItem> = launchableApps(context).map { AppItem(it.first, it.second) }

/**
 * The app-launch action's app choice in the rule editor: a button opens [LauncherPanel] in a
 * dialog; the picked app and the minimize flag go into the action's params through
 * [SettingsSaver] (kind 0), which hands the updated action to [onUpdate] and closes the dialog.
 */
@Composable
fun AppLaunchPicker(action: AutomationAction, onUpdate: (AutomationAction) -> Unit) {
    val context = LocalContext.current
    val shown: MutableState<Any?> = remember { mutableStateOf(false) }
    val minimizeFlag: MutableState<Any?> = remember(action) {
        mutableStateOf(runCatching { JSONObject(action.params ?: "{}").optBoolean("minimize", false) }.getOrDefault(false))
    }
    TextButton(onClick = { shown.value = true }) { Text(stringResource(R.string.applauncher_choose_app)) }
    if (shown.value == true) {
        val saver = SettingsSaver(onUpdate, action, minimizeFlag, shown)
        LauncherPanelDialog(stringResource(R.string.auto_act_launch_app), true, minimizeFlag.value as Boolean,
            { minimizeFlag.value = it }, { pkg, label -> saver(pkg, label) }, { shown.value = false })
    }
}

/**
 * [LauncherPanel] over the launchable apps in a dialog titled [title]: a pick goes to [onPick];
 * Cancel or a tap outside goes to [onDismiss]. [showMinimize] shows the minimize box, starting at
 * [minimized], its changes going to [onMinimize].
 */
@Composable
fun LauncherPanelDialog(
    title: String,
    showMinimize: Boolean,
    minimized: Boolean,
    onMinimize: (Boolean) -> Unit,
    onPick: (String, String) -> Unit,
    onDismiss: () -> Unit,
) {
    val context = LocalContext.current
    val items = remember { launcherApps(context) }
    val queryState = remember { mutableStateOf("") }
    val minimizedState = remember { mutableStateOf(minimized) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = {
            LauncherPanel(OutlinedTextFieldDefaults.colors(), showMinimize, onMinimize, items, queryState.value, onPick, queryState, minimizedState)
        },
        confirmButton = {},
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(android.R.string.cancel)) } },
    )
}

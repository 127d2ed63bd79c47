package app.automation.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.automation.model.AutomationAction
import app.automation.model.TimelineEntry
import com.fenvevia.norririx.R
import org.json.JSONObject
import theme.primaryTextColor
import theme.secondaryTextColor

/** The rows and menus of [RuleEditorContent]. */

@Composable
fun SelectableChip(label: String, selected: Boolean, onClick: () -> Unit) {
    FilterChip(selected = selected, onClick = onClick, label = { Text(label) }, modifier = Modifier.padding(end = 8.dp))
}

@Composable
fun drawSectionLabel(text: String) {
    Text(text, color = secondaryTextColor(), fontSize = 13.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(vertical = 6.dp))
}

@Composable
fun Section(title: String, content: @Composable () -> Unit) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(title, modifier = Modifier.weight(1f), color = primaryTextColor(), fontSize = 14.sp)
        content()
    }
}

@Composable
private fun MoveButtons(onUp: (() -> Unit)?, onDown: (() -> Unit)?, onDelete: () -> Unit) {
    if (onUp != null) IconButton(onClick = onUp, modifier = Modifier.size(28.dp)) { Icon(Icons.Default.KeyboardArrowUp, contentDescription = null) }
    if (onDown != null) IconButton(onClick = onDown, modifier = Modifier.size(28.dp)) { Icon(Icons.Default.KeyboardArrowDown, contentDescription = null) }
    IconButton(onClick = onDelete, modifier = Modifier.size(28.dp)) { Icon(Icons.Default.Close, contentDescription = null) }
}

/**
 * One trigger: its text, and for a vehicle-value trigger the operator menu and the value; for
 * key, button and other triggers the value alone. Edits go to [onUpdate].
 */
@Composable
fun TriggerItem(
    index: Int,
    trigger: TimelineEntry,
    options: List<Any>,
    onUpdate: (TimelineEntry) -> Unit,
    onUp: (() -> Unit)?,
    onDown: (() -> Unit)?,
    onDelete: () -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("${index + 1}. ${trigger.name}", modifier = Modifier.weight(1f), color = primaryTextColor(), fontSize = 14.sp)
            MoveButtons(onUp, onDown, onDelete)
        }
        when (trigger.sType) {
            "param" -> Row(verticalAlignment = Alignment.CenterVertically) {
                var open by remember { mutableStateOf(false) }
                Box {
                    TextButton(onClick = { open = true }) { Text(trigger.operator) }
                    DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
                        for (op in AutomationState.choices) {
                            DropdownMenuItem(text = { Text(op) }, onClick = { open = false; onUpdate(trigger.copy(operator = op)) })
                        }
                    }
                }
                OutlinedTextField(
                    value = trigger.value,
                    onValueChange = { onUpdate(trigger.copy(value = it)) },
                    label = { Text(stringResource(R.string.automation_field_value)) },
                    singleLine = true,
                )
            }
            "steering_key", "button_press", "time_range" -> OutlinedTextField(
                value = trigger.value,
                onValueChange = { onUpdate(trigger.copy(value = it)) },
                label = { Text(stringResource(R.string.automation_field_value)) },
                singleLine = trigger.sType != "time_range",
                modifier = Modifier.fillMaxWidth(),
            )
            else -> Unit
        }
    }
}

/**
 * One action: its label, the command (vehicle-command actions) and its parameters (fields for the
 * URL and notification actions, else a value or a JSON object, as the action kind stores them).
 * Edits go to [onUpdate].
 */
@Composable
fun ActionRow(
    index: Int,
    action: AutomationAction,
    options: List<Any>,
    onUpdate: (AutomationAction) -> Unit,
    onActionSelected: (Any) -> Unit,
    onUp: (() -> Unit)?,
    onDown: (() -> Unit)?,
    onDelete: () -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("${index + 1}. ${action.label}", modifier = Modifier.weight(1f), color = primaryTextColor(), fontSize = 14.sp)
            MoveButtons(onUp, onDown, onDelete)
        }
        // The app-launch action's app is picked from the launcher panel (app.launcher.ui).
        if (action.type == "app_launch") app.launcher.ui.AppLaunchPicker(action, onUpdate)
        if (action.type == "param") {
            OutlinedTextField(
                value = action.command,
                onValueChange = { onUpdate(action.copy(command = it)) },
                label = { Text(stringResource(R.string.automation_field_command)) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            // Sends the command text now (SettingsActions branch 1), through the same driving guard.
            TextButton(onClick = { onActionSelected(action.command) }) { Text(stringResource(R.string.automation_command_send)) }
        } else if (action.type == "url" || action.type.startsWith("notification")) {
            JsonParamFields(action, onUpdate)
        } else if (action.params != null) {
            OutlinedTextField(
                value = action.params,
                onValueChange = { onUpdate(action.copy(params = it)) },
                label = { Text(stringResource(R.string.automation_field_value)) },
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}

/**
 * The two layouts of AutomationUrlPanel: the URL action's field and its minimize row, the
 * notification's title and text; each edit writes its key into the action's JSON params.
 */
@Composable
private fun JsonParamFields(action: AutomationAction, onUpdate: (AutomationAction) -> Unit) {
    val o = remember(action.params) { runCatching { JSONObject(action.params ?: "{}") }.getOrDefault(JSONObject()) }
    val put = { key: String, v: Any -> onUpdate(action.copy(params = JSONObject(o.toString()).put(key, v).toString())) }
    if (action.type == "url") {
        Column {
            OutlinedTextField(
                value = o.optString("url"),
                onValueChange = { put("url", it) },
                label = { Text(stringResource(R.string.automation_field_url)) },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri),
                modifier = Modifier.fillMaxWidth(),
            )
            Row(
                modifier = Modifier.fillMaxWidth().clickable { put("minimize", !o.optBoolean("minimize")) }.padding(vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Checkbox(checked = o.optBoolean("minimize"), onCheckedChange = { put("minimize", it) })
                Text(stringResource(R.string.automation_url_minimize_label), color = primaryTextColor(), fontSize = 13.sp)
            }
        }
    } else {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedTextField(
                value = o.optString("title"),
                onValueChange = { put("title", it) },
                label = { Text(stringResource(R.string.automation_field_title)) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            OutlinedTextField(
                value = o.optString("text"),
                onValueChange = { put("text", it) },
                label = { Text(stringResource(R.string.automation_field_text)) },
                maxLines = 3,
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}

/** The "add condition" menu: vehicle values from [options], then the other trigger kinds. */
@Composable
fun AddConditionButton(
    options: List<Any>,
    onParam: () -> Unit,
    onOption: (Any) -> Unit,
    onServiceStart: () -> Unit,
    onTimeRange: () -> Unit,
    onNight: () -> Unit,
    onNetwork: () -> Unit,
    onButton: () -> Unit,
    onSteeringKey: () -> Unit,
) {
    var open by remember { mutableStateOf(false) }
    val context = LocalContext.current
    Box {
        TextButton(onClick = { open = true }) { Text(stringResource(R.string.automation_add_condition)) }
        DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
            val pick = { f: () -> Unit -> open = false; f() }
            for (o in ActionCategories.triggerParamOptions) {
                DropdownMenuItem(text = { Text(ActionCategories.formatOption(o, context)) }, onClick = { open = false; onOption(o) })
            }
            DropdownMenuItem(text = { Text(stringResource(R.string.auto_trig_service_start)) }, onClick = { pick(onServiceStart) })
            DropdownMenuItem(text = { Text(stringResource(R.string.automation_trigger_time_range)) }, onClick = { pick(onTimeRange) })
            DropdownMenuItem(text = { Text(stringResource(R.string.auto_trig_time_of_day_night)) }, onClick = { pick(onNight) })
            DropdownMenuItem(text = { Text(stringResource(R.string.auto_trig_network_available)) }, onClick = { pick(onNetwork) })
            DropdownMenuItem(text = { Text(stringResource(R.string.automation_trigger_widget_button)) }, onClick = { pick(onButton) })
            DropdownMenuItem(text = { Text(stringResource(R.string.automation_trigger_steering_key)) }, onClick = { pick(onSteeringKey) })
        }
    }
}

/** The "add action" menu: one entry per [model.RuleAction] template, in template order. */
@Composable
fun AddActionButton(vararg templates: () -> Unit) {
    var open by remember { mutableStateOf(false) }
    val labels = listOf(
        R.string.automation_action_command, R.string.automation_action_hotspot, R.string.auto_act_call,
        R.string.auto_act_media_volume, R.string.auto_act_open_url, R.string.auto_act_split_screen_close,
        R.string.automation_action_cluster_projection, R.string.automation_action_sentry, R.string.auto_act_notification,
        R.string.auto_act_split_screen, R.string.auto_act_launch_app, R.string.auto_act_split_screen_toggle,
        R.string.auto_act_delay_1s,
    )
    Box {
        TextButton(onClick = { open = true }) { Text(stringResource(R.string.automation_add_action)) }
        DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
            templates.forEachIndexed { i, add ->
                DropdownMenuItem(text = { Text(stringResource(labels[i])) }, onClick = { open = false; add() })
            }
        }
    }
}

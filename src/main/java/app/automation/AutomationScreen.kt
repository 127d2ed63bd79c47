package app.automation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.automation.ui.AutomationButtons
import app.automation.ui.AutomationCard
import app.automation.ui.AutomationViewModel
import app.automation.ui.OverlayAction2
import app.automation.ui.RuleEditorAction
import app.automation.ui.RuleFilter
import app.automation.ui.SettingsActions
import androidx.compose.ui.res.stringResource
import com.fenvevia.norririx.R
import theme.AppColors
import theme.TextColors
import app.automation.ui.formatTimestamp
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedTextField
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.automation.ui.ActionCategories
import app.automation.ui.RuleEditorContent
import kotlinx.coroutines.flow.update

/**
 * The automation route: filter chips (RuleEditorAction 5/0/1), the journal, share-code and
 * new-rule buttons, the stats line and one [AutomationCard] per rule; the delete confirmation and
 * the share-code dialog.
 */
@Composable
fun AutomationScreen(viewModel: AutomationViewModel? = null) {
    val vm = viewModel ?: hiltViewModel<AutomationViewModel>()
    val state by vm._state.collectAsState()
    val stats by vm._stats.collectAsState()
    val context = LocalContext.current
    val showImport = remember { mutableStateOf(false) }

    Column(modifier = Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            FilterChip(selected = state.filter == RuleFilter.ALL, onClick = { RuleEditorAction(vm, 5).invoke() }, label = { Text(stringResource(R.string.automation_filter_all)) })
            FilterChip(selected = state.filter == RuleFilter.ENABLED, onClick = { RuleEditorAction(vm, 0).invoke() }, label = { Text(stringResource(R.string.automation_filter_enabled)) })
            FilterChip(selected = state.filter == RuleFilter.DISABLED, onClick = { RuleEditorAction(vm, 1).invoke() }, label = { Text(stringResource(R.string.automation_filter_disabled)) })
            TextButton(onClick = { RuleEditorAction(vm, 2).invoke() }) { AutomationButtons.automationButton(this) }
            TextButton(onClick = { vm.viewModelScope.launch(Dispatchers.IO) { vm.exportShareCode() } }) { AutomationButtons.shareExportButton(this) }
            TextButton(onClick = { showImport.value = true }) { AutomationButtons.shareImportButton(this) }
            TextButton(onClick = { RuleEditorAction(vm, 3).invoke() }) { AutomationButtons.createButton(this) }
        }
        Text(
            text = "${stats.totalRules} · ${stats.recentFireCount}",
            color = TextColors.textColor,
            fontSize = 12.sp,
        )
        val shown = when (state.filter) {
            RuleFilter.ENABLED -> state.rules.filter { it.enabled }
            RuleFilter.DISABLED -> state.rules.filter { !it.enabled }
            RuleFilter.ALL -> state.rules
        }
        LazyColumn(modifier = Modifier.fillMaxWidth().weight(1f), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            items(shown, key = { it.id }) { rule ->
                AutomationCard(
                    rule = rule,
                    onToggle = { vm.toggle(rule) },
                    onDelete = { vm.requestDelete(rule) },
                    onEdit = { vm.edit(rule) },
                    onDuplicate = { vm.duplicate(rule) },
                )
            }
        }
    }

    if (state.showDeleteConfirm != null) {
        AlertDialog(
            onDismissRequest = { RuleEditorAction(vm, 8).invoke() },
            confirmButton = { TextButton(onClick = { RuleEditorAction(vm, 9).invoke() }) { AutomationButtons.deleteTextButton(this) } },
            dismissButton = { TextButton(onClick = { RuleEditorAction(vm, 8).invoke() }) { AutomationButtons.cancelTextButton(this) } },
            text = { Text(state.rules.firstOrNull { it.id == state.showDeleteConfirm }?.name ?: "") },
        )
    }

    if (state.shareCode != null || state.shareCodeStatus != null) {
        val holder = remember { mutableStateOf<Any?>(null) }
        holder.value = state
        AlertDialog(
            onDismissRequest = { vm.dismiss() },
            confirmButton = {
                if (state.shareCode != null) {
                    TextButton(onClick = OverlayAction2(context, holder, 1)) { AutomationButtons.copyShareButton(this) }
                }
            },
            dismissButton = { TextButton(onClick = { vm.dismiss() }) { AutomationButtons.closeTextButton(this) } },
            text = { Text(state.shareCode ?: state.shareCodeStatus ?: "") },
        )
    }

    if (state.showJournal) {
        val entries by vm._recentRules.collectAsState()
        Dialog(onDismissRequest = { RuleEditorAction(vm, 7).invoke() }) {
            Column(
                modifier = Modifier.fillMaxWidth().background(AppColors.panelBackground(), RoundedCornerShape(16.dp))
                    .border(1.5.dp, AppColors.outline(), RoundedCornerShape(16.dp)),
            ) {
                Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(stringResource(R.string.automation_journal_title), modifier = Modifier.weight(1f), color = AppColors.textPrimary(), fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                    TextButton(onClick = { RuleEditorAction(vm, 7).invoke() }) { AutomationButtons.closeTextButton(this) }
                }
                HorizontalDivider(color = AppColors.outline())
                if (entries.isEmpty()) {
                    Text(stringResource(R.string.automation_journal_empty), modifier = Modifier.padding(16.dp), color = AppColors.textSecondary(), fontSize = 14.sp)
                } else {
                    LazyColumn(modifier = Modifier.padding(8.dp)) {
                        items(entries, key = { it.id }) { e ->
                            Text(
                                text = "${formatTimestamp(e.firedAt, context)} · ${e.ruleName} · ${e.trigger} · ${if (e.success) "✓" else "✗"}",
                                modifier = Modifier.padding(vertical = 4.dp),
                                color = if (e.success) AppColors.textPrimary() else AppColors.Danger,
                                fontSize = 12.sp,
                            )
                        }
                    }
                }
            }
        }
    }

    if (state.showEditor) {
        Dialog(onDismissRequest = { RuleEditorAction(vm, 6).invoke() }, properties = DialogProperties(usePlatformDefaultWidth = false)) {
            RuleEditorContent(
                rule = state.editing,
                onClose = { RuleEditorAction(vm, 6).invoke() },
                onRuleChanged = { transform -> vm._state.update { it.copy(editing = transform(it.editing)) } },
                availableOptions = ActionCategories.triggerParamOptions,
                onActionSelected = { SettingsActions(vm, 1).invoke(it) },
                description = state.editorError,
                onSave = { RuleEditorAction(vm, 4).invoke() },
            )
        }
    }

    if (showImport.value) {
        val code = remember { mutableStateOf("") }
        AlertDialog(
            onDismissRequest = { showImport.value = false },
            confirmButton = { TextButton(onClick = { showImport.value = false; vm.importShareCode(code.value) }) { AutomationButtons.shareImportConfirmButton(this) } },
            dismissButton = { TextButton(onClick = { showImport.value = false }) { AutomationButtons.fifthCancelTextButton(this) } },
            text = { OutlinedTextField(value = code.value, onValueChange = { code.value = it }, singleLine = true) },
        )
    }
}

package app.automation.ui

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.automation.VoiceCommandChannel
import com.fenvevia.norririx.data.local.dao.RuleDao
import com.fenvevia.norririx.data.local.dao.RuleLogDao
import com.fenvevia.norririx.data.local.entity.RuleEntity
import com.fenvevia.norririx.data.local.entity.RuleLogEntity
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import javax.inject.Inject

/** Which rules the list shows. */
enum class RuleFilter { ENABLED, DISABLED, ALL }

/** Counts shown above the rules list. */
data class AutomationStats(val totalRules: Int = 0, val recentFireCount: Int = 0)

/** UI state of the rules screen. */
data class ShareCodeState(
    val rules: List<RuleEntity> = emptyList(),
    val filter: RuleFilter = RuleFilter.ALL,
    val showJournal: Boolean = false,
    val showEditor: Boolean = false,
    val editing: EditingRule = EditingRule(),
    val editorError: String? = null,
    val showDeleteConfirm: Long? = null,
    val shareCode: String? = null,
    val shareCodeStatus: String? = null,
)

/** View model of the automation rules screen. */
@HiltViewModel
class AutomationViewModel @Inject constructor(
    @ApplicationContext val context: Context,
    val ruleDao: RuleDao,
    val repository: RuleLogDao,
    val dispatcher: VoiceCommandChannel,
) : ViewModel() {

    val _state = MutableStateFlow(ShareCodeState())
    val stateFlow: MutableStateFlow<ShareCodeState> get() = _state
    val _uiState: MutableStateFlow<ShareCodeState> get() = _state

    val _stats = MutableStateFlow(AutomationStats())
    val _allRules = MutableStateFlow<List<RuleEntity>>(emptyList())
    val _recentRules = MutableStateFlow<List<RuleLogEntity>>(emptyList())

    init {
        viewModelScope.launch { loadAllRules() }
        viewModelScope.launch { countRules() }
        viewModelScope.launch { loadRecentRules() }
        viewModelScope.launch { _allRules.collect { rules -> _state.update { it.copy(rules = rules) } } }
    }

    fun setFilter(filter: RuleFilter) {
        _state.update { it.copy(filter = filter) }
    }

    /** Closes the editor. */
    fun close() {
        _state.update { it.copy(showEditor = false, editorError = null) }
    }

    /** Closes the delete confirmation and the share-code dialog. */
    fun dismiss() {
        _state.update { it.copy(showDeleteConfirm = null, shareCode = null, shareCodeStatus = null) }
    }

    /** Reads the rules once more. */
    fun refresh() {
        viewModelScope.launch { _allRules.value = ruleDao.getAllList() }
    }

    suspend fun exportShareCode() {
        ExportShareCode(this).invoke()
    }

    fun importShareCode(code: String) {
        viewModelScope.launch { ImportShareCode(code, this@AutomationViewModel).invoke() }
    }

    fun toggle(rule: RuleEntity) {
        viewModelScope.launch { ToggleRuleEnabled(this@AutomationViewModel, rule).invoke() }
    }

    fun duplicate(rule: RuleEntity) {
        viewModelScope.launch { copyRule(rule) }
    }

    fun requestDelete(rule: RuleEntity) {
        _state.update { it.copy(showDeleteConfirm = rule.id) }
    }

    /** Opens the editor on a stored rule. */
    fun edit(rule: RuleEntity) {
        _state.update {
            it.copy(
                showEditor = true,
                editorError = null,
                editing = EditingRule(
                    id = rule.id,
                    name = rule.name,
                    triggerLogic = rule.triggerLogic,
                    triggers = app.automation.model.TimelineEntry.listFromJson(rule.triggers),
                    actions = app.automation.model.AutomationAction.listFromJson(rule.actions),
                    cooldownSeconds = rule.cooldownSeconds,
                    requirePark = rule.requirePark,
                    confirmBeforeExecute = rule.confirmBeforeExecute,
                    fireOncePerTrip = rule.fireOncePerTrip,
                    playSound = rule.playSound,
                    isNew = false,
                ),
            )
        }
    }
}

package app.automation.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
/* Out of the build with branch 0 (see invokeThree):
import app.blindspot.PlaceDirectionAction
*/
import app.blindspot.callbacks.OneArgFunction
import app.blindspot.callbacks.ThreeArgFunction
import components.ResultUtils
import app.cover.CardCallbackFactory
/* Out of the build with the sound branch (see invokeThree):
import app.dradano.ui.AudioSettingsComposables
*/
import app.dradano.ui.DradaNoUiState
import app.dradano.ui.DradaNoViewModel
/* Out of the build with the sound branch:
import dradano.SoundCategory
*/
import app.dradano.ui.StateSetterCallback
import app.dradano.ui.VoiceUiState
import app.settings2.BoolStateSetter
import app.settings2.FlagResetAction
import app.settings2.FlagToggleTask
import app.settings2.HomeViewModel
import app.settings2.SettingsUiState
import theme.titleColor
/* Out of the build with branch 0:
import timeline.TimelineEntry
*/
import com.fenvevia.norririx.R
import com.fenvevia.norririx.data.local.entity.PlaceEntity

/**
 * One composable body per branch. The seven fields hold different values and types in each branch,
 * so every cast below holds only for its own branch.
 */
class SettingsContent(
    private val state: Any,
    private val callbacks: Any,
    private val dataStore: MutableState<*>,
    private val restoreHandler: Any,
    private val shareExportHandler: Any,
    private val shareImportHandler: Any,
    private val branch: Int,
) {

    /* Out of the build with branch 0 (see invokeThree):
    /**
     * Builds the branch-0 dropdown. Places go to state, entry to callbacks, and directionChoices
     * to dataStore. dismissMenu, setExpanded and navigateHome fill the three handler slots in that
     * order.
     */
    constructor(
        places: List<PlaceEntity>,
        entry: TimelineEntry,
        dismissMenu: String,
        setExpanded: String,
        navigateHome: OneArgFunction,
        directionChoices: MutableState<*>,
    ) : this(places, entry, directionChoices, dismissMenu, setExpanded, navigateHome, 0)
    */

    @Composable
    fun invokeThree(scope: Any?, composer: Any?, changed: Any?): Any {
        when (branch) {
            /* Out of the build: branch 0 (the rule editor's place menu) needs PlaceDirectionAction, which
             * needs SplitPairController (not in the tree), and the compiled-form
             * forms.ActivityActionHandler; nothing builds this branch. Kept as it stood:
            0 -> {
                for (p in state as List<PlaceEntity>) {
                    // The remember is keyed on the place, so each item keeps its own click action,
                    // rebuilt only when a key changes. An empty list renders no items.
                    DropdownMenuItem(
                        text = { ActivityActionHandler(p, 1) },
                        onClick = remember(callbacks as TimelineEntry, restoreHandler as String, shareExportHandler as String, shareImportHandler as OneArgFunction, p) { PlaceDirectionAction(callbacks, restoreHandler, shareExportHandler, shareImportHandler, p, dataStore) },
                    )
                }
            }
            */
            1 -> {
                val homeState = state as SettingsUiState
                val vm = callbacks as HomeViewModel
                Column(
                    modifier = Modifier.padding(12.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The row title always uses the start label. Only the button text at sb
                    // switches to the stop label while logs are recording.
                    val ss = stringResource(R.string.settings_log_recording_start_button)
                    val st = stringResource(R.string.settings_log_recording_desc)
                    val sb = if (homeState.isRecordingLogs) stringResource(R.string.settings_log_recording_stop_button) else stringResource(R.string.settings_log_recording_start_button)
                    // Keyed on homeState, so the callback is recreated with the current recording
                    // state after each update.
                    ResultUtils.SettingsActionRow(ss, st, sb, remember(homeState, vm) { CardCallbackFactory(homeState, 16, vm) })
                    // The status line appears only when a save status exists, and this check is
                    // what makes the !! below hold.
                    if (homeState.logSaveStatus != null) {
                        ResultUtils.StatusText(homeState.logSaveStatus!!)
                    }
                    ResultUtils.SectionDivider()
                    val exportTitle = stringResource(R.string.settings_config_export_button)
                    // With no keys, the action is created once and keeps the first dataStore
                    // instance it was given.
                    ResultUtils.SettingsActionRow(exportTitle, stringResource(R.string.settings_config_export_desc), stringResource(R.string.settings_config_export_button), remember { FlagResetAction(dataStore, 28) })
                    ResultUtils.SectionDivider()
                    // Here restoreHandler must be a MutableState, while branch 0 reads the same
                    // field as a String.
                    ResultUtils.SettingsActionRow(stringResource(R.string.settings_config_restore_button), stringResource(R.string.settings_config_restore_desc), stringResource(R.string.settings_config_restore_button), remember { FlagResetAction(restoreHandler as MutableState<*>, 29) })
                    ResultUtils.SectionDivider()
                    ResultUtils.SettingsActionRow(stringResource(R.string.settings_share_code_export_button), stringResource(R.string.settings_share_code_export_desc), stringResource(R.string.settings_share_code_export_button), remember(vm) { FlagToggleTask(vm, shareExportHandler as MutableState<*>, 0) })
                    ResultUtils.SectionDivider()
                    ResultUtils.SettingsActionRow(stringResource(R.string.settings_share_code_import_button), stringResource(R.string.settings_share_code_import_desc), stringResource(R.string.settings_share_code_import_button), remember { BoolStateSetter(shareImportHandler as MutableState<*>, 0) })
                    if (homeState.shareCode != null) {
                        ResultUtils.StatusText(homeState.shareCode!!)
                    }
                }
            }
            /* Out of the build: the sound screen branch needs AudioSettingsComposables.CategorySidebar,
             * CategoryTabs and SoundSettingsPane, dradano.SoundCategory and c.f, which the tree does not
             * hold; nothing builds it (the Voice route draws the sound screen). Kept as it stood:
            else -> {
                val boxScope = scope as BoxWithConstraintsScope
                // Side-by-side layout on wide screens
                val isWide = boxScope.maxWidth >= 600.dp
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = "\u97f3\u6548",
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                        color = titleColor(),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    // Each cast throws ClassCastException if the caller passed a different type
                    // for this branch.
                    val viewModel = state as DradaNoViewModel
                    val soundState = restoreHandler as MutableState<*>
                    val launcher = callbacks as c.f
                    val voiceState = shareExportHandler as MutableState<*>
                    val enabledState = shareImportHandler as MutableState<*>
                    // At 600dp and above, the categories become a 120dp sidebar beside the pane.
                    // Below that, they become tabs stacked above the pane.
                    if (isWide) {
                        // weight(1f) gives the audio area all the height left under the title and
                        // spacer.
                        Row(
                            modifier = Modifier.weight(1f).fillMaxWidth().padding(horizontal = 16.dp).padding(bottom = 12.dp),
                            horizontalArrangement = Arrangement.spacedBy(12.dp),
                        ) {
                            AudioSettingsComposables.CategorySidebar(
                                dataStore.value as SoundCategory,
                                remember { StateSetterCallback(dataStore, 1) },
                                Modifier.width(120.dp).fillMaxHeight(),
                            )
                            // The pane takes the width left after the 120dp sidebar and the 12dp
                            // gap.
                            AudioSettingsComposables.SoundSettingsPane(
                                dataStore.value as SoundCategory,
                                soundState.value as DradaNoUiState,
                                voiceState.value as VoiceUiState,
                                viewModel,
                                enabledState.value as Boolean,
                                launcher,
                                Modifier.weight(1f).fillMaxHeight(),
                            )
                        }
                    } else {
                        Column(
                            modifier = Modifier.weight(1f).fillMaxWidth().padding(horizontal = 16.dp).padding(bottom = 12.dp),
                            verticalArrangement = Arrangement.spacedBy(12.dp),
                            horizontalAlignment = Alignment.Start,
                        ) {
                            AudioSettingsComposables.CategoryTabs(
                                dataStore.value as SoundCategory,
                                remember { StateSetterCallback(dataStore, 2) },
                            )
                            AudioSettingsComposables.SoundSettingsPane(
                                dataStore.value as SoundCategory,
                                soundState.value as DradaNoUiState,
                                voiceState.value as VoiceUiState,
                                viewModel,
                                enabledState.value as Boolean,
                                launcher,
                                Modifier.weight(1f).fillMaxWidth(),
                            )
                        }
                    }
                }
            }
            */
        }
        // The interface returns Any, so every branch ends with Unit.
        return Unit
    }
}

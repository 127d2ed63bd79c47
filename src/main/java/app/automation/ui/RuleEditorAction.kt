/*
 * Handles the rule screen's buttons for one AutomationViewModel, chosen by kind: filters, journal
 * visibility, opening and closing the editor, deleting a confirmed rule, and saving. Saving reads
 * the editing state, checks the name, triggers and actions, and runs validate on each action's
 * payload. The first error found is written into editorError. Only a fully valid form becomes a
 * RuleEntity, which SaveRule stores inside viewModelScope. Unknown kind values fall back to
 * dismiss.
 */
package app.automation.ui

import androidx.lifecycle.viewModelScope
import app.automation.AppNotSelected
import app.automation.CommandMissing
import app.automation.HotspotInvalid
import app.automation.MediaVolumeMissing
import app.automation.NotifTitleEmpty
import app.automation.PhoneInvalid
import app.automation.SentryInvalidError
import app.automation.SplitInvalidSideError
import app.automation.SplitNarrowEmptyError
import app.automation.SplitSamePackageError
import app.automation.SplitWideEmptyError
import app.automation.UrlEmptyError
import app.automation.UrlNoSchemeError
import app.automation.model.AutomationAction
import app.automation.model.TimelineEntry
import app.blindspot.callbacks.ClickCallback
import org.json.JSONObject
import app.logging.withAppLocale
import app.automation.ValidationError
import com.fenvevia.norririx.R
import com.fenvevia.norririx.data.local.entity.RuleEntity
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.regex.Pattern

/** Click actions of the rules screen, dispatched by [kind]. */
class RuleEditorAction(
    val viewModel: AutomationViewModel,
    val kind: Int,
) : ClickCallback {
    override fun invoke() {
        when (kind) {
            0 -> viewModel.setFilter(RuleFilter.ENABLED)
            1 -> viewModel.setFilter(RuleFilter.DISABLED)
            2 -> viewModel._state.update { it.copy(showJournal = true) }

            // Opens the editor for a new rule unless the limit of 50 rules is reached.
            3 -> {
                val s = viewModel._state.value
                // With exactly 50 rules the click does nothing, while 49 still opens an empty
                // editor.
                if (s.rules.size >= 50) return
                viewModel._state.update {
                    it.copy(showEditor = true, editing = EditingRule(triggers = emptyList(), actions = emptyList()))
                }
            }

            4 -> {
                // Save: validate the form, build the RuleEntity, launch the save
                // and close the editor.
                val editor = viewModel._state.value.editing
                val ctx = viewModel.context
                val nameNotBlank = !editor.ruleName.isBlank()
                val hasTriggers = editor.triggers.isNotEmpty()
                val hasActions = editor.actions.isNotEmpty()
                // Any one missing part shows the same combined message and stops before the
                // payload checks.
                if (!nameNotBlank || !hasTriggers || !hasActions) {
                    val msg = ctx.withAppLocale()
                        .getString(R.string.auto_msg_name_cond_action_required)
                    viewModel._state.value = viewModel._state.value.copy(editorError = msg)
                    return
                }

                // Per-action payload validation; the first failing action wins.
                val appCtx = ctx.withAppLocale()
                var err: ValidationError? = null
                // Positions are one-based, so a failure in the third action reports 3 in the
                // message.
                for ((i, action) in editor.actions.withIndex()) {
                    val res = action.validate(i + 1)
                    if (res != null) {
                        err = res
                        break
                    }
                }
                // Each error type maps to its own string resource with the position as the format
                // argument, and null means every action passed.
                val errMsg: String? = when (err) {
                    is CommandMissing -> appCtx.getString(R.string.auto_msg_command_missing, err.index)
                    is NotifTitleEmpty -> appCtx.getString(R.string.auto_msg_notif_title_empty, err.index)
                    is AppNotSelected -> appCtx.getString(R.string.auto_msg_app_not_selected, err.index)
                    is PhoneInvalid -> appCtx.getString(R.string.auto_msg_phone_invalid, err.index)
                    is UrlEmptyError -> appCtx.getString(R.string.auto_msg_url_empty, err.index)
                    is UrlNoSchemeError -> appCtx.getString(R.string.auto_msg_url_no_scheme, err.index)
                    is MediaVolumeMissing -> appCtx.getString(R.string.auto_msg_media_volume_missing, err.index)
                    is SentryInvalidError -> appCtx.getString(R.string.auto_msg_sentry_invalid, err.index)
                    is HotspotInvalid -> appCtx.getString(R.string.auto_msg_hotspot_invalid, err.index)
                    is SplitNarrowEmptyError -> appCtx.getString(R.string.auto_msg_split_narrow_empty, err.index)
                    is SplitWideEmptyError -> appCtx.getString(R.string.auto_msg_split_wide_empty, err.index)
                    is SplitSamePackageError -> appCtx.getString(R.string.auto_msg_split_same_package, err.index)
                    is SplitInvalidSideError -> appCtx.getString(R.string.auto_msg_split_invalid_side, err.index)
                    null -> null
                }
                if (errMsg != null) {
                    viewModel._state.value = viewModel._state.value.copy(editorError = errMsg)
                    return
                }

                // The error is cleared only once all checks pass, so a rejected save leaves its
                // message showing.
                viewModel._state.value = viewModel._state.value.copy(editorError = null)
                // New rules get id 0 and edited ones keep ruleId. The name is trimmed, both lists
                // become JSON, and a cooldown below 1, such as 0 or -5, is stored as 1.
                val rule = RuleEntity(
                    id = if (editor.isNew) 0 else editor.ruleId,
                    name = editor.ruleName.trim(),
                    triggerLogic = editor.triggerLogic,
                    triggers = TimelineEntry.listToJson(editor.triggers),
                    actions = AutomationAction.listToJson(editor.actions),
                    cooldownSeconds = if (editor.cooldownSeconds < 1) 1 else editor.cooldownSeconds,
                    requirePark = editor.requirePark,
                    confirmBeforeExecute = editor.confirmBeforeExecute,
                    fireOncePerTrip = editor.fireOncePerTrip,
                    playSound = editor.playSound,
                )
                // launch returns at once, so close runs before SaveRule has finished.
                viewModel.viewModelScope.launch { SaveRule(editor, viewModel, rule).invoke() }
                viewModel.close()
            }

            5 -> viewModel.setFilter(RuleFilter.ALL)
            6 -> viewModel.close()
            7 -> viewModel._state.update { it.copy(showJournal = false) }

            8 -> viewModel.dismiss()
            9 -> {
                val s = viewModel._state.value
                // With no pending id in showDeleteConfirm the click does nothing. Otherwise the
                // delete is launched and the prompt is cleared without waiting for it.
                val pendingId = s.showDeleteConfirm ?: return
                viewModel.viewModelScope.launch { viewModel.deleteRule(pendingId) }
                viewModel._state.update { it.copy(showDeleteConfirm = null) }
            }

            else -> viewModel.dismiss()
        }
    }

    /**
     * Inside this extension, kind, command and payload resolve to the AutomationAction's own
     * members. Kinds not listed pass with no check. Checks within a branch run in order, and the
     * first failure is returned with the given position.
     */
    private fun AutomationAction.validate(position: Int): ValidationError? {
        when (kind) {
            "param" -> if (command.isBlank()) return CommandMissing(position)
            "hotspot" -> if (!listOf("0", "1").contains(payload)) return HotspotInvalid(position)
            "sentry" -> if (!listOf("0", "1").contains(payload)) return SentryInvalidError(position)

            "media_volume" -> {
                val vol = payload
                // Accepts "mute", "unmute" or any integer string such as "40"; a null payload
                // fails.
                val ok = vol == "mute" || vol == "unmute" || vol?.let { it.toIntOrNull() } != null
                if (!ok) return MediaVolumeMissing(position)
            }

            "app_launch" -> {
                // A null payload parses as an empty object, and a payload that is not a JSON
                // object throws JSONException out of invoke.
                val pkg = JSONObject(payload ?: "{}").optString("packageName", "")
                if (pkg.isBlank()) return AppNotSelected(position)
            }

            "call" -> {
                val phone = JSONObject(payload ?: "{}").optString("phone", "")
                val digitsOnly = phone.trim()
                // Only the length is checked after trimming, and any character counts, so " 12345
                // " passes with 5 characters.
                val ok = digitsOnly.length in 5..20
                if (!ok) return PhoneInvalid(position)
            }

            "url" -> {
                val url = JSONObject(payload ?: "{}").optString("url", "")
                val trimmed = url.trim()
                if (trimmed.isEmpty()) return UrlEmptyError(position)
                // Require a "scheme:" prefix (foo://bar, https://x.y, mailto:foo).
                val schemeRegex = "^[a-zA-Z][a-zA-Z0-9+.\\-]*:.+"
                // Needs a letter, then letters, digits, '+', '.' or '-', a colon and at least one
                // more character, so "example.com" and "https:" both fail.
                if (!Pattern.compile(schemeRegex).matcher(trimmed).matches()) return UrlNoSchemeError(position)
            }

            "split_screen" -> {
                // Fields are checked in the order narrow, wide, equality, side, so a payload with
                // both packages blank reports only the narrow error.
                val payloadObj = JSONObject(payload ?: "{}")
                val narrowPkg = payloadObj.optString("narrow", "")
                val narrowEmpty = narrowPkg.isBlank()
                if (narrowEmpty) {
                    return SplitNarrowEmptyError(position)
                }
                val widePkg = payloadObj.optString("wide", "")
                val wideEmpty = widePkg.isBlank()
                if (wideEmpty) {
                    return SplitWideEmptyError(position)
                }
                if (narrowPkg == widePkg) {
                    return SplitSamePackageError(position)
                }
                val side = payloadObj.optString("side", "")
                // side must be exactly lowercase "left" or "right", so "Left" fails.
                val sideValid = listOf("left", "right").contains(side)
                if (!sideValid) {
                    return SplitInvalidSideError(position)
                }
            }

            "notification", "notification_sound", "notification_silent" -> {
                // All three notification kinds share this title check.
                val title = JSONObject(payload ?: "{}").optString("title", "")
                if (title.isBlank()) return NotifTitleEmpty(position)
            }
        }
        return null
    }
}

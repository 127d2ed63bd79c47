/*
 * Supplies the content lambdas used inside several dialogs (share-code export and import, battery
 * screens, button learning, rename, reset, clear and delete), dispatching on variant over fourteen
 * cases that all read or act on the single MutableState2 held in state. Each case casts its first
 * argument to Composer, checks the change flags for a possible skip, and otherwise emits UI.
 * Button cases remember a click callback in the composition slot table and pass it to textButton
 * together with a shared label lambda. Text-field cases read state.value as a String and remember
 * a value-change callback. Variants 1 and 8 cast state.value to a UI-state or learn-state type and
 * branch on it.
 */
package forms

import androidx.compose.foundation.layout.SizeKt
import com.fenvevia.norririx.R
import core.Unit
import errors.IllegalStateError
import font.FontWeight
import functions.NoArgsFunction
import app.blindspot.callbacks.OneArgFunction
import app.blindspot.callbacks.TwoArgFunction
import layout.Arrangement3
import layout.ColumnLayoutKt
import layout.RowLayoutKt
import material.ButtonKt
import material.ProgressIndicatorKt
import material.TextFieldKt
import material.TextFieldStyles
import material.TextKt
import app.pritarel.ComposeNodeKt
import app.cluster.AppHelpers
import runtime.ComposeEmptyKt
import runtime.Composer
import runtime.MutableState2
import runtime.NodeUpdater
import runtime.TextJoiner
import app.settings2.CapturedKey
import app.settings2.FlagResetAction
import settings.LearnState
import app.settings2.Occupied
import app.settings2.RejectedKey
import settings.SettingsDialogAction
import app.settings2.SettingsItems
import app.settings2.SettingsSections
import settings.TimedOut
import settings.Waiting
import theme.TextColors
import ui.Alignments
import ui.ComposedModifier2
import androidx.compose.ui.ModifierCompanion
import unit.CommandIds
import app.battery.vm.ChargeComposables
import app.battery.vm.FuelScreenComposables

/** Composable content slots of the settings dialogs; [variant] selects the slot. */
class Deadline(@JvmField val state: MutableState2, @JvmField val variant: Int) : TwoArgFunction {

    /**
     * Values shared by all cases are fetched once up front. empty is the sentinel that
     * rememberedValue returns for a slot that was never written, and unit is what each case
     * returns.
     */
    override fun invoke(o1: Any?, o2: Any?): Any? {
        val modifier = ModifierCompanion.instance
        val empty = ComposeEmptyKt.empty
        val unit = Unit.instance
        when (variant) {
            0 -> {
                val composer = o1 as Composer
                // With flags of 2 (2 and 3 = 2) and a skipping composer, the body is skipped. Any
                // other low-bit pattern, such as 0, 1 or 3, forces a full emit.
                if (((o2 as Number).toInt() and 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    // This is the remember pattern. Read the slot, and only if it still holds the
                    // empty sentinel, build a StateAction bound to state with selector 5 and store
                    // it. Later recompositions then reuse the same callback object. The group
                    // closes before textButton runs, so the remembered slot sits at a fixed
                    // position.
                    composer.startReplaceGroup(-1369441002)
                    var remembered = composer.rememberedValue()
                    if (remembered === empty) {
                        remembered = StateAction(state, 5)
                        composer.updateRememberedValue(remembered)
                    }
                    // The cast relies on the slot holding the callback stored just above, because
                    // this group only ever writes a StateAction there.
                    val onClick = remembered as NoArgsFunction
                    composer.endGroup(false)
                    ButtonKt.textButton(onClick, null, false, null, null, null, null, null, null, FormSlots.closeButtonContent, composer, 805306374, 510)
                }
                return unit
            }
            1 -> {
                val composer = o1 as Composer
                if (((o2 as Number).toInt() and 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    // Lays out a column with spacing 10 and start alignment. It holds the export
                    // body text, then either a progress message or the exported code.
                    val measurePolicy = ColumnLayoutKt.columnMeasurePolicy(Arrangement3.spacedBy(10), Alignments.start, composer, 6)
                    val keyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap()
                    val materialized = ComposedModifier2.materialize(composer, modifier)
                    val factory = ComposeNodeKt.nodeFactory
                    // Same node sequence as the other columns: create while inserting, otherwise
                    // reuse, then push the measure policy, local map, key hash and modifier before
                    // the children are emitted.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    NodeUpdater.update(ComposeNodeKt.setMeasurePolicy, composer, measurePolicy)
                    NodeUpdater.update(ComposeNodeKt.setCompositionLocalMap, composer, localMap)
                    val setKeyHash = ComposeNodeKt.setCompositeKeyHash
                    // The key hash is rewritten only on insertion or when the stored value differs
                    // from the current compound key hash.
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        TextJoiner.updateKeyHash(keyHash, composer, keyHash, setKeyHash)
                    }
                    NodeUpdater.update(ComposeNodeKt.setModifier, composer, materialized)
                    // The body text is drawn in secondary colour at 13 sp, above the status line.
                    TextKt.text(AppHelpers.stringResource(R.string.share_code_export_body, composer), null, TextColors.textSecondary(composer), CommandIds.sp(13), null,
                            null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131058)
                    // A missing code means the export is still running
                    val code = (state.value as AutomationUiState).exportedCode
                    // The null and non-null outcomes use separate replace-group keys, so going
                    // from null to a code swaps the subtree instead of patching the progress text
                    // in place.
                    if (code == null) {
                        composer.startReplaceGroup(536496913)
                        TextKt.text(AppHelpers.stringResource(R.string.settings_export_in_progress, composer), null, TextColors.textSecondary(composer), 0L, null,
                                null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131066)
                        composer.endGroup(false)
                    } else {
                        composer.startReplaceGroup(536634801)
                        // The code is drawn in primary colour at 12 sp, which sets it apart from
                        // the body and progress texts in secondary colour.
                        TextKt.text(code, null, TextColors.textPrimary(composer), CommandIds.sp(12), null, null, null, 0L, null, null, 0L, 0, false,
                                8, 0, null, null, composer, 3072, 3072, 122866)
                        composer.endGroup(false)
                    }
                    // Only the column node group is closed here. This case opens no outer replace
                    // group, unlike the Waiting row in variant 8, which closes two.
                    composer.endGroup(true)
                }
                return unit
            }
            2 -> {
                val composer = o1 as Composer
                if (((o2 as Number).toInt() and 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    // Same remember-once pattern as variant 0, with StateAction selector 6 and the
                    // copy label from FormSlots.
                    composer.startReplaceGroup(-600117332)
                    var remembered = composer.rememberedValue()
                    if (remembered === empty) {
                        remembered = StateAction(state, 6)
                        composer.updateRememberedValue(remembered)
                    }
                    val onClick = remembered as NoArgsFunction
                    composer.endGroup(false)
                    ButtonKt.textButton(onClick, null, false, null, null, null, null, null, null, FormSlots.copyButtonContent, composer, 805306374, 510)
                }
                return unit
            }
            3 -> {
                val composer = o1 as Composer
                if (((o2 as Number).toInt() and 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    // Precondition: state holds a String, the current field text. Any other value
                    // throws ClassCastException.
                    val text = state.value as String
                    // The first two colour slots take textPrimary, followed by accent and
                    // fieldBorder. The slots passed as 0L are left to textField's colour defaults.
                    val colors = TextFieldStyles.colors(TextColors.textPrimary(composer), TextColors.textPrimary(composer), 0L, 0L, TextColors.accent, TextColors.fieldBorder(composer), 0L, 0L, 0L, 0L,
                            0L, composer, 2147477500)
                    // The field stretches to the full width of its parent.
                    val fieldModifier = SizeKt.fillMaxWidth(modifier, 1.0f)
                    composer.startReplaceGroup(-600153240)
                    var remembered = composer.rememberedValue()
                    if (remembered === empty) {
                        // The value-change callback is a ComposeEmptySlot with selector 1. It is
                        // created once and then reused, so edits flow through the same object
                        // across recompositions.
                        remembered = ComposeEmptySlot(state, 1)
                        composer.updateRememberedValue(remembered)
                    }
                    val onValueChange = remembered as OneArgFunction
                    composer.endGroup(false)
                    // The label comes from FormSlots.codeFieldLabel. The current text and the
                    // remembered callback are the only inputs that vary between recompositions.
                    TextFieldKt.textField(text, onValueChange, fieldModifier, false, false, null, null, FormSlots.codeFieldLabel, null, null, null, null, null, false,
                            null, null, null, false, 4, 0, null, null, colors, composer, 12583344, 100663296, 0, 3932024)
                }
                return unit
            }
            4 -> {
                val composer = o1 as Composer
                if (((o2 as Number).toInt() and 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    composer.startReplaceGroup(-600171860)
                    var remembered = composer.rememberedValue()
                    if (remembered === empty) {
                        // Import button: StateAction selector 7, remembered only on first
                        // composition.
                        remembered = StateAction(state, 7)
                        composer.updateRememberedValue(remembered)
                    }
                    val onClick = remembered as NoArgsFunction
                    composer.endGroup(false)
                    ButtonKt.textButton(onClick, null, false, null, null, null, null, null, null, FormSlots.importButtonContent, composer, 805306374, 510)
                }
                return unit
            }
            5 -> {
                val composer = o1 as Composer
                if (((o2 as Number).toInt() and 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    composer.startReplaceGroup(-1131580458)
                    // Unlike variants 0, 2 and 4, this slot also rebuilds the callback when
                    // composer.changed(state) reports a different state object. That way the
                    // button drops an action bound to an earlier state. changed is called on every
                    // pass, whatever rememberedValue holds.
                    val changed = composer.changed(state)
                    var remembered = composer.rememberedValue()
                    if (changed || remembered === empty) {
                        remembered = StateAction(state, 21)
                        composer.updateRememberedValue(remembered)
                    }
                    val onClick = remembered as NoArgsFunction
                    composer.endGroup(false)
                    // The close label here comes from ChargeComposables instead of FormSlots.
                    ButtonKt.textButton(onClick, null, false, null, null, null, null, null, null, ChargeComposables.closeButtonLabel, composer, 805306368, 510)
                }
                return unit
            }
            6 -> {
                val composer = o1 as Composer
                if (((o2 as Number).toInt() and 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    composer.startReplaceGroup(539543992)
                    // Same changed-aware remember as variant 5, but with StateAction selector 26
                    // and the close label from FuelScreenComposables.
                    val changed = composer.changed(state)
                    var remembered = composer.rememberedValue()
                    if (changed || remembered === empty) {
                        remembered = StateAction(state, 26)
                        composer.updateRememberedValue(remembered)
                    }
                    val onClick = remembered as NoArgsFunction
                    composer.endGroup(false)
                    ButtonKt.textButton(onClick, null, false, null, null, null, null, null, null, FuelScreenComposables.closeButtonLabel, composer, 805306368, 510)
                }
                return unit
            }
            7 -> {
                val composer = o1 as Composer
                if (((o2 as Number).toInt() and 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    composer.startReplaceGroup(2117685315)
                    var remembered = composer.rememberedValue()
                    if (remembered === empty) {
                        // The learn-cancel button uses a FlagResetAction with selector 26. It is
                        // remembered only when the slot is empty, so later state changes do not
                        // rebuild it.
                        remembered = FlagResetAction(state, 26)
                        composer.updateRememberedValue(remembered)
                    }
                    val onClick = remembered as NoArgsFunction
                    composer.endGroup(false)
                    ButtonKt.textButton(onClick, null, false, null, null, null, null, null, null, SettingsItems.learnCancelLabel, composer, 805306374, 510)
                }
                return unit
            }
            8 -> {
                val composer = o1 as Composer
                if (((o2 as Number).toInt() and 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    // Shows the current state of the button learning process
                    val value = state.value as LearnState
                    // States are tested in this order: Waiting, RejectedKey, Occupied,
                    // CapturedKey, then TimedOut. Each outcome gets its own replace-group key, so
                    // moving between states replaces the subtree.
                    if (value is Waiting) {
                        composer.startReplaceGroup(1151173093)
                        val centerVertically = Alignments.centerVertically
                        // Waiting draws a vertically centred row with spacing 12, holding a
                        // size-20 accent spinner followed by the waiting text.
                        val measurePolicy = RowLayoutKt.rowMeasurePolicy(Arrangement3.spacedBy(12), centerVertically, composer, 54)
                        val keyHash = composer.compoundKeyHash
                        val localMap = composer.currentCompositionLocalMap()
                        val materialized = ComposedModifier2.materialize(composer, modifier)
                        val factory = ComposeNodeKt.nodeFactory
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(factory)
                        } else {
                            composer.useNode()
                        }
                        NodeUpdater.update(ComposeNodeKt.setMeasurePolicy, composer, measurePolicy)
                        NodeUpdater.update(ComposeNodeKt.setCompositionLocalMap, composer, localMap)
                        val setKeyHash = ComposeNodeKt.setCompositeKeyHash
                        if (composer.inserting || composer.rememberedValue() != keyHash) {
                            TextJoiner.updateKeyHash(keyHash, composer, keyHash, setKeyHash)
                        }
                        NodeUpdater.update(ComposeNodeKt.setModifier, composer, materialized)
                        ProgressIndicatorKt.circularProgressIndicator(SizeKt.size(modifier, 20), TextColors.accent, 0.0f, 0L, 0, composer, 6, 28)
                        TextKt.text(AppHelpers.stringResource(R.string.learn_button_waiting, composer), null, 0L, 0L, null, null, null, 0L,
                                null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
                        // Closes the row node, then the Waiting replace group.
                        composer.endGroup(true)
                        composer.endGroup(false)
                    } else {
                        // isRejected and start are computed once for the remaining branches. The
                        // three column branches all use start alignment and spacing 8.
                        val isRejected = value is RejectedKey
                        val start = Alignments.start
                        if (isRejected) {
                            composer.startReplaceGroup(1284073297)
                            val measurePolicy = ColumnLayoutKt.columnMeasurePolicy(Arrangement3.spacedBy(8), start, composer, 6)
                            val keyHash = composer.compoundKeyHash
                            val localMap = composer.currentCompositionLocalMap()
                            val materialized = ComposedModifier2.materialize(composer, modifier)
                            val factory = ComposeNodeKt.nodeFactory
                            composer.startReusableNode()
                            if (composer.inserting) {
                                composer.createNode(factory)
                            } else {
                                composer.useNode()
                            }
                            NodeUpdater.update(ComposeNodeKt.setMeasurePolicy, composer, measurePolicy)
                            NodeUpdater.update(ComposeNodeKt.setCompositionLocalMap, composer, localMap)
                            val setKeyHash = ComposeNodeKt.setCompositeKeyHash
                            if (composer.inserting || composer.rememberedValue() != keyHash) {
                                TextJoiner.updateKeyHash(keyHash, composer, keyHash, setKeyHash)
                            }
                            NodeUpdater.update(ComposeNodeKt.setModifier, composer, materialized)
                            TextKt.text(AppHelpers.stringResource(R.string.learn_button_rejected, composer), null, 0L, 0L, null, null, null, 0L,
                                    null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
                            // Below the rejection message, the key's display name from
                            // SettingsSections.keyName appears in secondary colour at 12 sp,
                            // without the raw code.
                            TextKt.text(SettingsSections.keyName((value as RejectedKey).code, composer), null, TextColors.textSecondary(composer), CommandIds.sp(12), null, null,
                                    null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131058)
                            composer.endGroup(true)
                            composer.endGroup(false)
                        } else if (value is Occupied) {
                            composer.startReplaceGroup(1284082694)
                            val measurePolicy = ColumnLayoutKt.columnMeasurePolicy(Arrangement3.spacedBy(8), start, composer, 6)
                            val keyHash = composer.compoundKeyHash
                            val localMap = composer.currentCompositionLocalMap()
                            val materialized = ComposedModifier2.materialize(composer, modifier)
                            val factory = ComposeNodeKt.nodeFactory
                            composer.startReusableNode()
                            if (composer.inserting) {
                                composer.createNode(factory)
                            } else {
                                composer.useNode()
                            }
                            NodeUpdater.update(ComposeNodeKt.setMeasurePolicy, composer, measurePolicy)
                            NodeUpdater.update(ComposeNodeKt.setCompositionLocalMap, composer, localMap)
                            val setKeyHash = ComposeNodeKt.setCompositeKeyHash
                            if (composer.inserting || composer.rememberedValue() != keyHash) {
                                TextJoiner.updateKeyHash(keyHash, composer, keyHash, setKeyHash)
                            }
                            NodeUpdater.update(ComposeNodeKt.setModifier, composer, materialized)
                            // The smart cast is repeated as an explicit cast, and the label and
                            // code are read from that one Occupied value.
                            val occupied = value as Occupied
                            TextKt.text(occupied.label, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                                    null, composer, 0, 0, 131070)
                            val code = occupied.code
                            // The line joins the key name with the raw code. With a keyName of "X"
                            // and a code of 5, it reads "X (5)".
                            TextKt.text(SettingsSections.keyName(code, composer) + " (" + code + ")", null, TextColors.textSecondary(composer), CommandIds.sp(12), null,
                                    null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131058)
                            composer.endGroup(true)
                            composer.endGroup(false)
                        } else if (value is CapturedKey) {
                            composer.startReplaceGroup(1284093784)
                            val measurePolicy = ColumnLayoutKt.columnMeasurePolicy(Arrangement3.spacedBy(8), start, composer, 6)
                            val keyHash = composer.compoundKeyHash
                            val localMap = composer.currentCompositionLocalMap()
                            val materialized = ComposedModifier2.materialize(composer, modifier)
                            val factory = ComposeNodeKt.nodeFactory
                            composer.startReusableNode()
                            if (composer.inserting) {
                                composer.createNode(factory)
                            } else {
                                composer.useNode()
                            }
                            NodeUpdater.update(ComposeNodeKt.setMeasurePolicy, composer, measurePolicy)
                            NodeUpdater.update(ComposeNodeKt.setCompositionLocalMap, composer, localMap)
                            val setKeyHash = ComposeNodeKt.setCompositeKeyHash
                            if (composer.inserting || composer.rememberedValue() != keyHash) {
                                TextJoiner.updateKeyHash(keyHash, composer, keyHash, setKeyHash)
                            }
                            NodeUpdater.update(ComposeNodeKt.setModifier, composer, materialized)
                            TextKt.text(AppHelpers.stringResource(R.string.learn_button_captured, composer), null, 0L, 0L, null, null, null, 0L,
                                    null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
                            val captured = value as CapturedKey
                            val name = SettingsSections.keyName(captured.code, composer)
                            // CapturedKey uses the same name-and-code format, but in primary
                            // colour with medium weight instead of secondary colour at 12 sp.
                            TextKt.text("$name (${captured.code})", null,
                                    TextColors.textPrimary(composer), 0L, null, FontWeight.medium, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                                    null, composer, 196608, 0, 131034)
                            composer.endGroup(true)
                            composer.endGroup(false)
                        } else {
                            // Any state not matched above must be TimedOut. Otherwise an empty
                            // replace group is opened and closed, so the group structure stays
                            // balanced, and then IllegalStateError is thrown.
                            if (value !is TimedOut) {
                                composer.startReplaceGroup(1284059701)
                                composer.endGroup(false)
                                throw IllegalStateError(0)
                            }
                            // TimedOut shows only the timeout message and creates no layout node,
                            // so a single endGroup(false) closes it.
                            composer.startReplaceGroup(1284106125)
                            TextKt.text(AppHelpers.stringResource(R.string.learn_button_timeout, composer), null, 0L, 0L, null, null, null, 0L,
                                    null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
                            composer.endGroup(false)
                        }
                    }
                }
                return unit
            }
            9 -> {
                val composer = o1 as Composer
                if (((o2 as Number).toInt() and 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    composer.startReplaceGroup(1398361553)
                    var remembered = composer.rememberedValue()
                    if (remembered === empty) {
                        // Rename confirm: a FlagResetAction with selector 27, remembered once.
                        remembered = FlagResetAction(state, 27)
                        composer.updateRememberedValue(remembered)
                    }
                    val onClick = remembered as NoArgsFunction
                    composer.endGroup(false)
                    ButtonKt.textButton(onClick, null, false, null, null, null, null, null, null, SettingsItems.renameConfirmLabel, composer, 805306374, 510)
                }
                return unit
            }
            10 -> {
                val composer = o1 as Composer
                if (((o2 as Number).toInt() and 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    // Rename field: same structure as variant 3. It reads the current name as a
                    // String from state and remembers a ComposeEmptySlot with selector 29. The
                    // label comes from SettingsItems instead.
                    val text = state.value as String
                    val colors = TextFieldStyles.colors(TextColors.textPrimary(composer), TextColors.textPrimary(composer), 0L, 0L, TextColors.accent, TextColors.fieldBorder(composer), 0L, 0L, 0L, 0L,
                            0L, composer, 2147477500)
                    val fieldModifier = SizeKt.fillMaxWidth(modifier, 1.0f)
                    composer.startReplaceGroup(1398322025)
                    var remembered = composer.rememberedValue()
                    if (remembered === empty) {
                        remembered = ComposeEmptySlot(state, 29)
                        composer.updateRememberedValue(remembered)
                    }
                    val onValueChange = remembered as OneArgFunction
                    composer.endGroup(false)
                    TextFieldKt.textField(text, onValueChange, fieldModifier, false, false, null, null, SettingsItems.renameFieldLabel, null, null, null, null, null, false,
                            null, null, null, false, 4, 0, null, null, colors, composer, 12583344, 100663296, 0, 3932024)
                }
                return unit
            }
            11 -> {
                val composer = o1 as Composer
                if (((o2 as Number).toInt() and 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    composer.startReplaceGroup(1398186512)
                    var remembered = composer.rememberedValue()
                    if (remembered === empty) {
                        // Reset confirm uses SettingsDialogAction selector 1. Variant 12 and the
                        // final branch use selectors 2 and 3 for clear and delete.
                        remembered = SettingsDialogAction(state, 1)
                        composer.updateRememberedValue(remembered)
                    }
                    val onClick = remembered as NoArgsFunction
                    composer.endGroup(false)
                    ButtonKt.textButton(onClick, null, false, null, null, null, null, null, null, SettingsItems.resetConfirmLabel, composer, 805306374, 510)
                }
                return unit
            }
            12 -> {
                val composer = o1 as Composer
                if (((o2 as Number).toInt() and 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    composer.startReplaceGroup(1398229615)
                    var remembered = composer.rememberedValue()
                    if (remembered === empty) {
                        // Selector 2 is paired with the clear-confirm label and remembered once,
                        // like the reset button.
                        remembered = SettingsDialogAction(state, 2)
                        composer.updateRememberedValue(remembered)
                    }
                    val onClick = remembered as NoArgsFunction
                    composer.endGroup(false)
                    ButtonKt.textButton(onClick, null, false, null, null, null, null, null, null, SettingsItems.clearConfirmLabel, composer, 805306374, 510)
                }
                return unit
            }
            else -> {
                // Every variant outside 0 to 12 lands here and renders the delete-confirm button,
                // so an unlisted variant still draws this button without raising an error.
                val composer = o1 as Composer
                if (((o2 as Number).toInt() and 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    composer.startReplaceGroup(1398301841)
                    var remembered = composer.rememberedValue()
                    if (remembered === empty) {
                        // Selector 3 is paired with the delete-confirm label and built only while
                        // the slot still holds the empty sentinel.
                        remembered = SettingsDialogAction(state, 3)
                        composer.updateRememberedValue(remembered)
                    }
                    val onClick = remembered as NoArgsFunction
                    composer.endGroup(false)
                    ButtonKt.textButton(onClick, null, false, null, null, null, null, null, null, SettingsItems.deleteConfirmLabel, composer, 805306374, 510)
                }
                return unit
            }
        }
    }
}

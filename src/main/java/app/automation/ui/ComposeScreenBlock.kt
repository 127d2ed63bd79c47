/*
 * Renders list rows, cards and settings panels for several screens from one class, each selected
 * by `kind`, through the three-argument callback contract (scope, composer, change mask). Every
 * branch first reads the change mask and either emits content or calls skipToGroupEnd, so a
 * skipped call leaves the composer's group structure unchanged. Click handlers are kept in the
 * composer's remembered slots and rebuilt only when one of their inputs is reported changed.
 * Layout nodes follow a fixed sequence: startReusableNode, create or reuse the node, set the
 * measure policy, locals, key hash and modifier, emit children, then end(true). The fields
 * primary, secondary and stateHolder carry different objects per kind and are cast at use.
 */
package app.automation.ui

import material.DividerKt
import material.DropdownMenuItemKt
import material.TextKt
import runtime.MutableState
import runtime.Composer
import runtime.ComposeEmptyKt
import runtime.ComposeUtils
import runtime.TextJoiner
import layouts.CardScope
import layouts.ColumnScope
import layouts.BoxScapeHolder
import layouts.Arrangement
import layouts.SpacerKt
import layouts.ColumnLayoutKt
import layouts.BoxKt
import app.pritarel.ComposeNodeKt
import app.shape.CornerRadiusKt
import wrappers.ComposableLambdaKt
import androidx.compose.ui.ModifierKt
import androidx.compose.ui.AlignmentKt
import androidx.compose.ui.ModifierCompanion
import border.BorderStrokeKt
import graphics.Color
import theme.TextColors
import widgets.SharedComposables
import selection.SelectionHolder
import errors.IllegalStateError
import lyrics.LyricsSettings
import controller.ViewController
import androidx.compose.foundation.ClickableKt
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.ui.viewinterop.AndroidView_androidKt
import android.content.Context
import android.content.Intent
import com.fenvevia.norririx.R
import com.fenvevia.norririx.data.local.entity.ChargeEntity
import com.fenvevia.norririx.data.local.entity.FuelEntity
import com.fenvevia.norririx.data.local.entity.TripEntity
import app.cluster.AppHelpers
import app.cover.CardCallbackFactory
import app.blindspot.DispatchLambda
import app.blindspot.callbacks.ClickCallback
import app.blindspot.callbacks.OneArgFunction
import app.blindspot.callbacks.ThreeArgFunction
import app.charges.BatteryHealthKt
import app.trips.ui.TripScreensKt
import app.battery.vm.BatteryViewModel
import app.battery.vm.VehicleUiState
import app.battery.vm.ChargeDayGroup
import app.battery.vm.ChargeGroup
import app.battery.vm.FuelDayGroup
import app.battery.vm.FuelMonthGroup
import app.battery.vm.DashboardContent
import app.settings2.HomeViewModel
import app.settings2.SettingsSection
import app.settings2.SettingsSections
import app.settings2.SettingsUiState
import app.trips.TripStatsViewModel
import app.trips.DayGroup
import app.trips.MonthGroup
import app.trips.TripActions
import app.trips.TripStatsState
import app.trip.TripInfo
import app.device.register.ButtonColors
import font.FontWeight
import font.FontFamily
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * One callback object whose behaviour depends on `kind`. The three Any? fields hold whatever that
 * branch needs (entities, view models, MutableState holders, click callbacks, strings or nullable
 * Doubles) and are cast on every call. A field holding the wrong type for its kind fails with
 * ClassCastException only when invokeThree runs, not at construction. Kinds 0 to 16 have dedicated
 * branches, and every other value falls through to the trip-row branch.
 */
class ComposeScreenBlock(
    @JvmField val primary: Any?,
    @JvmField val secondary: Any?,
    @JvmField val stateHolder: Any?,
    @JvmField val kind: Int,
) : ThreeArgFunction {

    /**
     * Builds kind 11 (settingsLanguageCard). The parameter order differs from the primary
     * constructor, so the state comes first here but is still stored in stateHolder, with the
     * controller in primary and the settings in secondary.
     */
    constructor(stateHolder: MutableState, primary: ViewController, secondary: LyricsSettings) : this(primary, secondary, stateHolder, 11)

    /**
     * Builds kind 12 (boxWithConstraintsContent). secondary is a second MutableState whose value
     * is read as LyricsSettings on each composition, so the content follows later updates to that
     * state.
     */
    constructor(primary: ViewController, stateHolder: MutableState, secondary: MutableState) : this(primary, secondary, stateHolder, 12)

    /**
     * Dispatches on `kind`. In every branch p1 is the receiver scope, p2 the Composer and p3 an
     * Int change mask. Each branch returns Unit so the result fits the Any? return type of the
     * interface, and a kind outside 0..16 (for example 17 or -1) runs the trip-row branch at the
     * end.
     */
    override fun invokeThree(p1: Any?, p2: Any?, p3: Any?): Any? = when (kind) {
        0 -> {
            // The scope is cast but not otherwise used. The cast still fails with
            // ClassCastException if the caller passes a different scope type.
            val dropdownMenuScope = p1 as CardScope
            val composer3 = p2 as Composer
            val bl1 = (p3 as Number).toInt()
            // Content is skipped only when the mask has bit 4 set, bit 0 clear, and the composer
            // agrees it may skip. For example, mask 16 gives 16 and 17 = 16, so it may skip, while
            // mask 17 gives 17, which is not 16, so it always composes.
            if ((bl1 and 0x11) != 16 || !composer3.isSkipping()) {
                // Emits one dropdown item per entry of ActionCategories.options, in the order
                // given. An empty options list produces an empty menu body.
                for (optionLabel in ActionCategories.options) {
                    // Item content is a remembered composable lambda keyed by a constant id,
                    // wrapping LabelContent for this option with tag 4.
                    val itemContent = ComposableLambdaKt.rememberLambda(1890541492, LabelContent(optionLabel, 4), composer3)
                    // Each iteration opens its own replace group, so the remembered click handler
                    // occupies a per-item slot rather than being shared across options.
                    composer3.startReplaceGroup(-837390899)
                    val onSelect = primary as OneArgFunction
                    val bl2 = composer3.changed(onSelect)
                    val selection = secondary as SelectionHolder
                    // The handler is rebuilt if the select callback, the selection holder or the
                    // option label is reported changed. stateHolder is not part of this check.
                    val bl3 = bl2 or composer3.changed(selection) or composer3.changed(optionLabel)
                    var lambdaObj = composer3.rememberedValue()
                    // The Empty marker means the slot has never been written (first composition),
                    // so a handler must be created even when nothing is reported changed.
                    if (bl3 || lambdaObj == ComposeEmptyKt.Empty) {
                        // The new handler captures the select callback, the selection holder, this
                        // option's label and the state holder, with tag 0.
                        val optionClick = OptionClick(onSelect, selection, optionLabel, stateHolder as MutableState, 0)
                        composer3.updateRememberedValue(optionClick)
                        lambdaObj = optionClick
                    }
                    val onClick = lambdaObj as ClickCallback
                    // Closes the replace group opened for this item. Every startReplaceGroup must
                    // be matched before the item is emitted, or later groups would be misaligned.
                    composer3.end(false)
                    // Emits the menu item with the remembered content and click handler. The
                    // trailing integers are passed through unchanged.
                    DropdownMenuItemKt.dropdownMenuItem(itemContent, onClick, null, null, null, false, null, null, null, composer3, 6, 508)
                }
            } else {
                // Nothing is emitted, and the composer jumps past this group's existing content,
                // keeping what was composed before.
                composer3.skipToGroupEnd()
            }
            Unit
        }
        1 -> {
            val cardScope = p1 as CardScope
            val composer4 = p2 as Composer
            val bl2 = (p3 as Number).toInt()
            if ((bl2 and 0x11) != 16 || !composer4.isSkipping()) {
                val modifierCompanion = ModifierCompanion.instance
                // Builds the outer column modifier from the Modifier companion. The row padding
                // value 12 is reused for the edit and delete rows below.
                val padding2 = SizeKt.f(modifierCompanion, 1.0f)
                val rowPadding = 12f
                val modifier = PaddingKt.j(padding2, 24f, rowPadding)
                val spacing = 8f
                // The column spaces its children 8 apart and aligns them to the start.
                val columnMeasurePolicy = ColumnLayoutKt.columnMeasurePolicy(Arrangement.spacedBy(spacing), AlignmentKt.start, composer4, 6)
                // The compound key hash is captured before the node starts so it can be compared
                // with the remembered value below.
                val bl3 = composer4.compoundKeyHash
                val compositionLocalMap = composer4.currentCompositionLocalMap()
                val modifier2 = ModifierKt.materialize(composer4, modifier)
                val composeUiNode2 = ComposeNodeKt.nodeFactory
                // Opens a reusable layout node. A new node is created only while the composer is
                // inserting new content, otherwise the existing node is reused.
                composer4.startReusableNode()
                if (composer4.inserting) {
                    composer4.createNode(composeUiNode2)
                } else {
                    composer4.useNode()
                }
                // Node properties are applied in this order: measure policy, composition locals,
                // key hash, then modifier. Each child emitted after this belongs to this column
                // until the matching end(true).
                ComposeUtils.set(ComposeNodeKt.setMeasurePolicy, composer4, columnMeasurePolicy)
                ComposeUtils.set(ComposeNodeKt.setLocalMap, composer4, compositionLocalMap)
                val composeUiNode3 = ComposeNodeKt.setKeyHash
                // The key hash is written only for a new node or when it differs from the
                // remembered one, avoiding redundant writes on recomposition.
                if (composer4.inserting || composer4.rememberedValue() != bl3) {
                    TextJoiner.applyKeyHash(bl3, composer4, bl3, composeUiNode3)
                }
                ComposeUtils.set(ComposeNodeKt.setModifier, composer4, modifier2)
                val charge = primary as ChargeEntity
                // A null charge type is shown as an em dash.
                val type = charge.type ?: "—"
                val kwh = charge.kwhCharged
                // kWh is formatted with one decimal using the default locale, so 12.34 becomes
                // "12.3" (or "12,3" in comma-decimal locales). A null value shows an em dash.
                val valueText = if (kwh != null) {
                    String.format("%.1f", kwh.toDouble())
                } else "—"
                // Summary line is type, bullet, value, then a hard-coded unit literal, at 12 sp in
                // the secondary colour.
                TextKt.text(
                    type + " • " + valueText + " кВт·ч", null, TextColors.secondary(composer4), ButtonColors.sp(12),
                    null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer4, 3072, 0, 131058,
                )
                // The first action row is made clickable with the callback held in secondary, so
                // secondary must be a ClickCallback for kind 1.
                val clickable = ClickableKt.f(SizeKt.f(modifierCompanion, 1.0f), false, null, secondary as ClickCallback, 7)
                val modifier3 = PaddingKt.k(clickable, 0f, rowPadding, 1)
                // The action row lays out its label from the start, centred vertically.
                val boxMeasurePolicy = BoxKt.rowMeasurePolicy(Arrangement.start, AlignmentKt.centerVertically, composer4, 48)
                val bl4 = composer4.compoundKeyHash
                val compositionLocalMap2 = composer4.currentCompositionLocalMap()
                val modifier4 = ModifierKt.materialize(composer4, modifier3)
                composer4.startReusableNode()
                if (composer4.inserting) {
                    composer4.createNode(composeUiNode2)
                } else {
                    composer4.useNode()
                }
                ComposeUtils.set(ComposeNodeKt.setMeasurePolicy, composer4, boxMeasurePolicy)
                ComposeUtils.set(ComposeNodeKt.setLocalMap, composer4, compositionLocalMap2)
                if (composer4.inserting || composer4.rememberedValue() != bl4) {
                    TextJoiner.applyKeyHash(bl4, composer4, bl4, composeUiNode3)
                }
                ComposeUtils.set(ComposeNodeKt.setModifier, composer4, modifier4)
                // The edit label comes from a string resource, at 16 sp in the primary colour.
                val editLabel = AppHelpers.stringRes(R.string.charges_action_edit, composer4)
                TextKt.text(
                    editLabel, null, TextColors.primary(composer4), ButtonColors.sp(16),
                    null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer4, 3072, 0, 131058,
                )
                // Closes the edit row node, so the next row becomes a sibling inside the column
                // rather than a child of the edit row.
                composer4.end(true)
                // The second action row uses stateHolder as its click callback. The two actions
                // differ only in which field supplies the handler.
                val clickable2 = ClickableKt.f(SizeKt.f(modifierCompanion, 1.0f), false, null, stateHolder as ClickCallback, 7)
                val modifier5 = PaddingKt.k(clickable2, 0f, rowPadding, 1)
                val boxMeasurePolicy2 = BoxKt.rowMeasurePolicy(Arrangement.start, AlignmentKt.centerVertically, composer4, 48)
                val bl5 = composer4.compoundKeyHash
                val compositionLocalMap3 = composer4.currentCompositionLocalMap()
                val modifier6 = ModifierKt.materialize(composer4, modifier5)
                composer4.startReusableNode()
                if (composer4.inserting) {
                    composer4.createNode(composeUiNode2)
                } else {
                    composer4.useNode()
                }
                ComposeUtils.set(ComposeNodeKt.setMeasurePolicy, composer4, boxMeasurePolicy2)
                ComposeUtils.set(ComposeNodeKt.setLocalMap, composer4, compositionLocalMap3)
                if (composer4.inserting || composer4.rememberedValue() != bl5) {
                    TextJoiner.applyKeyHash(bl5, composer4, bl5, composeUiNode3)
                }
                ComposeUtils.set(ComposeNodeKt.setModifier, composer4, modifier6)
                val deleteLabel = AppHelpers.stringRes(R.string.charges_action_delete, composer4)
                // The delete label uses the danger colour directly rather than a composer-resolved
                // theme colour.
                val deleteColor = TextColors.danger
                TextKt.text(
                    deleteLabel, null, deleteColor, ButtonColors.sp(16),
                    null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer4, 3072, 0, 131058,
                )
                // Closes the delete row node.
                composer4.end(true)
                // A trailing spacer built from the same spacing value 8 follows the two rows.
                SpacerKt.spacer(composer4, SizeKt.h(modifierCompanion, spacing))
                // Closes the outer column opened for this card.
                composer4.end(true)
            } else {
                composer4.skipToGroupEnd()
            }
            Unit
        }
        2 -> {
            val lazyItemScope2 = p1 as LazyItemScope
            val composer5 = p2 as Composer
            val bl3 = (p3 as Number).toInt()
            if ((bl3 and 0x11) != 16 || !composer5.isSkipping()) {
                // stateHolder holds the screen state, and its value is read as VehicleUiState
                // every time this item composes.
                val collapsedMap = stateHolder as MutableState
                // A month header is expanded when its group key is in expandedChargeMonths. A key
                // missing from the set means collapsed.
                val expandedSet = (collapsedMap.value as VehicleUiState).expandedChargeMonths
                val group = primary as ChargeDayGroup
                val chargeDayGroup = expandedSet.contains(group.key)
                // Currency is read from the same state snapshot and passed to the header.
                val settingItemTitle = (collapsedMap.value as VehicleUiState).currency
                // The replace group isolates the remembered toggle handler's slot for this item.
                composer5.startReplaceGroup(1298744121)
                val batteryViewModelVM = secondary as BatteryViewModel
                // The handler is rebuilt when either the view model or the group instance is
                // reported changed.
                val bl4 = composer5.changedInstance(batteryViewModelVM) or composer5.changedInstance(group)
                val lambdaObj = composer5.rememberedValue()
                val marker = ComposeEmptyKt.Empty
                // The cached handler is reused only when neither input changed and the slot has
                // already been written. Otherwise a new one is created and stored.
                val block = if (!bl4 && lambdaObj != marker) {
                    lambdaObj
                } else {
                    // The new handler is built from the view model, tag 4 and this group, and is
                    // stored immediately so later recompositions find it.
                    CardCallbackFactory(batteryViewModelVM, 4, group).also {
                        composer5.updateRememberedValue(it)
                    }
                }
                val toggleHandler = block as ClickCallback
                // Ends the group before calling the header, so the header's own groups are not
                // nested inside the remembered-value group.
                composer5.end(false)
                // Passes the group, its expanded flag, the currency and the toggle handler. The
                // trailing integer is passed through unchanged.
                BatteryHealthKt.chargeMonthHeader(group, chargeDayGroup, settingItemTitle, toggleHandler, composer5, 8)
            } else {
                composer5.skipToGroupEnd()
            }
            Unit
        }
        3 -> {
            val lazyItemScope3 = p1 as LazyItemScope
            val composer6 = p2 as Composer
            val bl4 = (p3 as Number).toInt()
            if ((bl4 and 0x11) != 16 || !composer6.isSkipping()) {
                val collapsedMap2 = stateHolder as MutableState
                // Same pattern as the month header, but for charge days: expansion is looked up in
                // expandedChargeDays by the ChargeGroup key.
                val expandedSet2 = (collapsedMap2.value as VehicleUiState).expandedChargeDays
                val group2 = primary as ChargeGroup
                val chargeGroup = expandedSet2.contains(group2.key)
                val settingItemTitle2 = (collapsedMap2.value as VehicleUiState).currency
                composer6.startReplaceGroup(1298764080)
                val batteryViewModelVM2 = secondary as BatteryViewModel
                val bl6 = composer6.changedInstance(batteryViewModelVM2) or composer6.changedInstance(group2)
                val lambdaObj2 = composer6.rememberedValue()
                val marker2 = ComposeEmptyKt.Empty
                val block2 = if (!bl6 && lambdaObj2 != marker2) {
                    lambdaObj2
                } else {
                    // The day-level handler uses tag 5 with this ChargeGroup.
                    CardCallbackFactory(batteryViewModelVM2, 5, group2).also {
                        composer6.updateRememberedValue(it)
                    }
                }
                val clickCallback = block2 as ClickCallback
                composer6.end(false)
                // Renders the day header with its expanded flag and the remembered handler.
                BatteryHealthKt.chargeDayHeader(group2, chargeGroup, settingItemTitle2, clickCallback, composer6, 8)
            } else {
                composer6.skipToGroupEnd()
            }
            Unit
        }
        4 -> {
            val lazyItemScope4 = p1 as LazyItemScope
            val composer7 = p2 as Composer
            val bl5 = (p3 as Number).toInt()
            if ((bl5 and 0x11) != 16 || !composer7.isSkipping()) {
                // A single charge row needs only the currency from the state, not any expansion
                // set.
                val settingItemTitle3 = ((stateHolder as MutableState).value as VehicleUiState).currency
                composer7.startReplaceGroup(1298790198)
                val batteryViewModelVM3 = secondary as BatteryViewModel
                val charge = primary as ChargeEntity
                // The view model is checked with changedInstance, while the ChargeEntity is
                // checked with changed.
                val bl7 = composer7.changedInstance(batteryViewModelVM3) or composer7.changed(charge)
                val lambdaObj3 = composer7.rememberedValue()
                val marker3 = ComposeEmptyKt.Empty
                val block3 = if (!bl7 && lambdaObj3 != marker3) {
                    lambdaObj3
                } else {
                    // The row handler is built from the view model, tag 6 and the charge.
                    CardCallbackFactory(batteryViewModelVM3, 6, charge).also {
                        composer7.updateRememberedValue(it)
                    }
                }
                val clickCallback2 = block3 as ClickCallback
                composer7.end(false)
                // Emits the charge row with its currency and remembered handler.
                BatteryHealthKt.chargeRow(charge, settingItemTitle3, clickCallback2, composer7, 0)
            } else {
                composer7.skipToGroupEnd()
            }
            Unit
        }
        5 -> {
            val lazyItemScope5 = p1 as LazyItemScope
            val composer8 = p2 as Composer
            val bl6 = (p3 as Number).toInt()
            if ((bl6 and 0x11) != 16 || !composer8.isSkipping()) {
                val collapsedMap3 = stateHolder as MutableState
                // Fuel months follow the charge-month pattern, with expansion taken from
                // expandedFuelMonths.
                val expandedSet3 = (collapsedMap3.value as VehicleUiState).expandedFuelMonths
                val group3 = primary as FuelMonthGroup
                val fuelMonthGroup = expandedSet3.contains(group3.key)
                val settingItemTitle4 = (collapsedMap3.value as VehicleUiState).currency
                composer8.startReplaceGroup(1298839934)
                val batteryViewModelVM4 = secondary as BatteryViewModel
                val bl8 = composer8.changedInstance(batteryViewModelVM4) or composer8.changedInstance(group3)
                val lambdaObj4 = composer8.rememberedValue()
                val marker4 = ComposeEmptyKt.Empty
                val block4 = if (!bl8 && lambdaObj4 != marker4) {
                    lambdaObj4
                } else {
                    // Fuel month handler uses tag 7 with the FuelMonthGroup.
                    CardCallbackFactory(batteryViewModelVM4, 7, group3).also {
                        composer8.updateRememberedValue(it)
                    }
                }
                val clickCallback3 = block4 as ClickCallback
                composer8.end(false)
                // Renders the fuel month header.
                BatteryHealthKt.fuelMonthHeader(group3, fuelMonthGroup, settingItemTitle4, clickCallback3, composer8, 8)
            } else {
                composer8.skipToGroupEnd()
            }
            Unit
        }
        6 -> {
            val lazyItemScope6 = p1 as LazyItemScope
            val composer9 = p2 as Composer
            val bl7 = (p3 as Number).toInt()
            if ((bl7 and 0x11) != 16 || !composer9.isSkipping()) {
                val collapsedMap4 = stateHolder as MutableState
                // Fuel days read expansion from expandedFuelDays, keyed by FuelDayGroup.key.
                val expandedSet4 = (collapsedMap4.value as VehicleUiState).expandedFuelDays
                val group4 = primary as FuelDayGroup
                val fuelDayGroup = expandedSet4.contains(group4.key)
                val settingItemTitle5 = (collapsedMap4.value as VehicleUiState).currency
                composer9.startReplaceGroup(1298861748)
                val batteryViewModelVM5 = secondary as BatteryViewModel
                val bl9 = composer9.changedInstance(batteryViewModelVM5) or composer9.changedInstance(group4)
                val lambdaObj5 = composer9.rememberedValue()
                val marker5 = ComposeEmptyKt.Empty
                val block5 = if (!bl9 && lambdaObj5 != marker5) {
                    lambdaObj5
                } else {
                    // Fuel day handler uses tag 8 with the FuelDayGroup.
                    CardCallbackFactory(batteryViewModelVM5, 8, group4).also {
                        composer9.updateRememberedValue(it)
                    }
                }
                val clickCallback4 = block5 as ClickCallback
                composer9.end(false)
                BatteryHealthKt.fuelDayHeader(group4, fuelDayGroup, settingItemTitle5, clickCallback4, composer9, 8)
            } else {
                composer9.skipToGroupEnd()
            }
            Unit
        }
        7 -> {
            val lazyItemScope7 = p1 as LazyItemScope
            val composer10 = p2 as Composer
            val bl8 = (p3 as Number).toInt()
            if ((bl8 and 0x11) != 16 || !composer10.isSkipping()) {
                // A single fuel row needs only the currency from the state.
                val settingItemTitle6 = ((stateHolder as MutableState).value as VehicleUiState).currency
                composer10.startReplaceGroup(1298889170)
                val batteryViewModelVM6 = secondary as BatteryViewModel
                val fuel = primary as FuelEntity
                // The handler is rebuilt when the view model instance or the fuel entity is
                // reported changed.
                val bl10 = composer10.changedInstance(batteryViewModelVM6) or composer10.changed(fuel)
                val lambdaObj6 = composer10.rememberedValue()
                val marker6 = ComposeEmptyKt.Empty
                val block6 = if (!bl10 && lambdaObj6 != marker6) {
                    lambdaObj6
                } else {
                    // Fuel row handler uses tag 9 with the FuelEntity.
                    CardCallbackFactory(batteryViewModelVM6, 9, fuel).also {
                        composer10.updateRememberedValue(it)
                    }
                }
                val clickCallback5 = block6 as ClickCallback
                composer10.end(false)
                // Emits the fuel row with the currency and remembered handler.
                BatteryHealthKt.fuelRow(fuel, settingItemTitle6, clickCallback5, composer10, 0)
            } else {
                composer10.skipToGroupEnd()
            }
            Unit
        }
        8 -> {
            val cardScope2 = p1 as CardScope
            val composer11 = p2 as Composer
            val bl9 = (p3 as Number).toInt()
            // Kind 8 mirrors kind 1 for a fuel record: a padded column with a summary line, then
            // edit and delete rows.
            if ((bl9 and 0x11) != 16 || !composer11.isSkipping()) {
                val modifierCompanion3 = ModifierCompanion.instance
                val padding3 = SizeKt.f(modifierCompanion3, 1.0f)
                val rowPadding2 = 12f
                // Uses the same padding values as kind 1 (24 and 12), so the two cards line up
                // when shown together.
                val modifier7 = PaddingKt.j(padding3, 24f, rowPadding2)
                val spacing2 = 8f
                val columnMeasurePolicy2 = ColumnLayoutKt.columnMeasurePolicy(Arrangement.spacedBy(spacing2), AlignmentKt.start, composer11, 6)
                val bl11 = composer11.compoundKeyHash
                val compositionLocalMap4 = composer11.currentCompositionLocalMap()
                val modifier8 = ModifierKt.materialize(composer11, modifier7)
                val composeUiNode4 = ComposeNodeKt.nodeFactory
                composer11.startReusableNode()
                if (composer11.inserting) {
                    composer11.createNode(composeUiNode4)
                } else {
                    composer11.useNode()
                }
                ComposeUtils.set(ComposeNodeKt.setMeasurePolicy, composer11, columnMeasurePolicy2)
                ComposeUtils.set(ComposeNodeKt.setLocalMap, composer11, compositionLocalMap4)
                val composeUiNode5 = ComposeNodeKt.setKeyHash
                if (composer11.inserting || composer11.rememberedValue() != bl11) {
                    TextJoiner.applyKeyHash(bl11, composer11, bl11, composeUiNode5)
                }
                ComposeUtils.set(ComposeNodeKt.setModifier, composer11, modifier8)
                // The summary is built from the fuel record's liters only.
                val fuel = primary as FuelEntity
                val liters = fuel.liters
                // Liters get one decimal plus a unit suffix in the default locale, so 38.46
                // becomes "38.5 L". A null value shows an em dash with no unit.
                val valueText = if (liters != null) {
                    String.format("%.1f L", liters.toDouble())
                } else "—"
                // Prefixes the value with a hard-coded literal label rather than a string
                // resource.
                TextKt.text(
                    "加油 ".plus(valueText), null, TextColors.secondary(composer11), ButtonColors.sp(12),
                    null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer11, 3072, 0, 131058,
                )
                // As in kind 1, secondary is the first row's click callback.
                val clickable3 = ClickableKt.f(SizeKt.f(modifierCompanion3, 1.0f), false, null, secondary as ClickCallback, 7)
                val modifier9 = PaddingKt.k(clickable3, 0f, rowPadding2, 1)
                val boxMeasurePolicy3 = BoxKt.rowMeasurePolicy(Arrangement.start, AlignmentKt.centerVertically, composer11, 48)
                val bl12 = composer11.compoundKeyHash
                val compositionLocalMap5 = composer11.currentCompositionLocalMap()
                val modifier10 = ModifierKt.materialize(composer11, modifier9)
                composer11.startReusableNode()
                if (composer11.inserting) {
                    composer11.createNode(composeUiNode4)
                } else {
                    composer11.useNode()
                }
                ComposeUtils.set(ComposeNodeKt.setMeasurePolicy, composer11, boxMeasurePolicy3)
                ComposeUtils.set(ComposeNodeKt.setLocalMap, composer11, compositionLocalMap5)
                if (composer11.inserting || composer11.rememberedValue() != bl12) {
                    TextJoiner.applyKeyHash(bl12, composer11, bl12, composeUiNode5)
                }
                ComposeUtils.set(ComposeNodeKt.setModifier, composer11, modifier10)
                // The edit label here is a literal, not a resource, and is passed with flag 3078
                // instead of 3072.
                TextKt.text(
                    "编辑", null, TextColors.primary(composer11), ButtonColors.sp(16),
                    null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer11, 3078, 0, 131058,
                )
                composer11.end(true)
                // stateHolder supplies the second row's click callback, matching kind 1.
                val clickable4 = ClickableKt.f(SizeKt.f(modifierCompanion3, 1.0f), false, null, stateHolder as ClickCallback, 7)
                val modifier11 = PaddingKt.k(clickable4, 0f, rowPadding2, 1)
                val boxMeasurePolicy4 = BoxKt.rowMeasurePolicy(Arrangement.start, AlignmentKt.centerVertically, composer11, 48)
                val bl13 = composer11.compoundKeyHash
                val compositionLocalMap6 = composer11.currentCompositionLocalMap()
                val modifier12 = ModifierKt.materialize(composer11, modifier11)
                composer11.startReusableNode()
                if (composer11.inserting) {
                    composer11.createNode(composeUiNode4)
                } else {
                    composer11.useNode()
                }
                ComposeUtils.set(ComposeNodeKt.setMeasurePolicy, composer11, boxMeasurePolicy4)
                ComposeUtils.set(ComposeNodeKt.setLocalMap, composer11, compositionLocalMap6)
                if (composer11.inserting || composer11.rememberedValue() != bl13) {
                    TextJoiner.applyKeyHash(bl13, composer11, bl13, composeUiNode5)
                }
                ComposeUtils.set(ComposeNodeKt.setModifier, composer11, modifier12)
                // The delete label is also a literal, drawn in the danger colour.
                TextKt.text(
                    "删除", null, TextColors.danger, ButtonColors.sp(16),
                    null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer11, 3078, 0, 131058,
                )
                composer11.end(true)
                // A trailing spacer uses spacing 8, as in kind 1.
                SpacerKt.spacer(composer11, SizeKt.h(modifierCompanion3, spacing2))
                // Closes the outer column for the fuel card.
                composer11.end(true)
            } else {
                composer11.skipToGroupEnd()
            }
            Unit
        }
        9 -> {
            val cardScope3 = p1 as CardScope
            val composer12 = p2 as Composer
            val bl10 = (p3 as Number).toInt()
            if ((bl10 and 0x11) != 16 || !composer12.isSkipping()) {
                // Kind 9 lays out three stat cells in one row for min, max and delta, with
                // primary, secondary and stateHolder as nullable Doubles.
                val fillMax = SizeKt.f(ModifierCompanion.instance, 1.0f)
                val padding4 = PaddingKt.j(fillMax, 8f, 8f)
                // Cells are spaced evenly across the row and aligned to the top.
                val stackMeasurePolicy = BoxKt.rowMeasurePolicy(Arrangement.spaceEvenly, AlignmentKt.top, composer12, 6)
                val bl14 = composer12.compoundKeyHash
                val compositionLocalMap7 = composer12.currentCompositionLocalMap()
                val modifier13 = ModifierKt.materialize(composer12, padding4)
                val composeUiNode6 = ComposeNodeKt.nodeFactory
                composer12.startReusableNode()
                if (composer12.inserting) {
                    composer12.createNode(composeUiNode6)
                } else {
                    composer12.useNode()
                }
                ComposeUtils.set(ComposeNodeKt.setMeasurePolicy, composer12, stackMeasurePolicy)
                ComposeUtils.set(ComposeNodeKt.setLocalMap, composer12, compositionLocalMap7)
                val composeUiNode7 = ComposeNodeKt.setKeyHash
                if (composer12.inserting || composer12.rememberedValue() != bl14) {
                    TextJoiner.applyKeyHash(bl14, composer12, bl14, composeUiNode7)
                }
                ComposeUtils.set(ComposeNodeKt.setModifier, composer12, modifier13)
                // Each formatted label sits in its own replace group because the resource call
                // runs only for non-null values. The group keeps the slot layout consistent when a
                // value switches between null and non-null.
                composer12.startReplaceGroup(-1892027831)
                // A null min skips formatting and falls back to an em dash below. A non-null value
                // such as 3.31 is passed as the single format argument.
                val min = primary as Double?
                val minLabel = min?.let {
                    // Formats the voltage through a resource pattern with one argument.
                    AppHelpers.stringResFormat(R.string.dashboard_cell_voltage_value, arrayOf<Any>(it), composer12)
                }
                // Ends the min label group before the cell is emitted.
                composer12.end(false)
                // The min cell always renders, either with the formatted value or the em dash, in
                // the primary colour.
                SharedComposables.statCell(
                    minLabel ?: "—",
                    AppHelpers.stringRes(R.string.dashboard_cell_min_label, composer12),
                    TextColors.primary(composer12),
                    composer12,
                    0,
                )
                composer12.startReplaceGroup(-1892019703)
                // Max follows the same null-to-em-dash rule, with secondary read as Double?.
                val max = secondary as Double?
                val maxLabel = max?.let {
                    AppHelpers.stringResFormat(R.string.dashboard_cell_voltage_value, arrayOf<Any>(it), composer12)
                }
                composer12.end(false)
                SharedComposables.statCell(
                    maxLabel ?: "—",
                    AppHelpers.stringRes(R.string.dashboard_cell_max_label, composer12),
                    TextColors.primary(composer12),
                    composer12,
                    0,
                )
                composer12.startReplaceGroup(-1892011511)
                // Delta comes from stateHolder and also drives the value colour below.
                val delta = stateHolder as Double?
                val deltaLabel = delta?.let {
                    AppHelpers.stringResFormat(R.string.dashboard_cell_voltage_value, arrayOf<Any>(it), composer12)
                }
                composer12.end(false)
                // The em dash fallback is computed once so the text and the colour decisions stay
                // independent.
                val finalDelta = deltaLabel ?: "—"
                val labelText = AppHelpers.stringRes(R.string.dashboard_cell_delta_label, composer12)
                // Larger spread between cells gets a warning colour
                val deltaColor = delta?.let {
                    // Thresholds are checked from high to low, so 0.25 gives danger, 0.15 gives
                    // warning, and 0.05 (or any negative value) gives accent.
                    val colorValue = when {
                        it >= 0.2 -> TextColors.danger
                        it >= 0.1 -> TextColors.warning
                        else -> TextColors.accent
                    }
                    // The selected colour is wrapped in a Color only when delta is non-null. Null
                    // stays null and selects the tertiary colour below.
                    Color(colorValue)
                }
                // The tertiary colour lookup goes through the composer only on the null path, so
                // it is wrapped in its own group.
                composer12.startReplaceGroup(-1892005745)
                // Unwraps the colour value when delta is present, otherwise falls back to the
                // theme's tertiary colour.
                val valueColor = deltaColor?.value ?: TextColors.tertiary(composer12)
                composer12.end(false)
                // The delta cell uses the computed text and colour.
                SharedComposables.statCell(finalDelta, labelText, valueColor, composer12, 0)
                // Closes the row node holding the three cells.
                composer12.end(true)
            } else {
                composer12.skipToGroupEnd()
            }
            Unit
        }
        10 -> {
            val cardScope4 = p1 as CardScope
            val composer13 = p2 as Composer
            val bl11 = (p3 as Number).toInt()
            if ((bl11 and 0x11) != 16 || !composer13.isSkipping()) {
                val modifierCompanion4 = ModifierCompanion.instance
                val fillMax4 = SizeKt.f(modifierCompanion4, 1.0f)
                // Both header rows are aligned to the bottom, so text of different sizes shares a
                // baseline-like bottom edge.
                val rowAlignment = AlignmentKt.bottom
                // The first row puts the title and the since text at opposite ends.
                val stackMeasurePolicy2 = BoxKt.rowMeasurePolicy(Arrangement.spaceBetween, rowAlignment, composer13, 54)
                val bl15 = composer13.compoundKeyHash
                val compositionLocalMap8 = composer13.currentCompositionLocalMap()
                val modifier14 = ModifierKt.materialize(composer13, fillMax4)
                val composeUiNode8 = ComposeNodeKt.nodeFactory
                composer13.startReusableNode()
                if (composer13.inserting) {
                    composer13.createNode(composeUiNode8)
                } else {
                    composer13.useNode()
                }
                ComposeUtils.set(ComposeNodeKt.setMeasurePolicy, composer13, stackMeasurePolicy2)
                ComposeUtils.set(ComposeNodeKt.setLocalMap, composer13, compositionLocalMap8)
                val composeUiNode9 = ComposeNodeKt.setKeyHash
                if (composer13.inserting || composer13.rememberedValue() != bl15) {
                    TextJoiner.applyKeyHash(bl15, composer13, bl15, composeUiNode9)
                }
                ComposeUtils.set(ComposeNodeKt.setModifier, composer13, modifier14)
                val accentColor = TextColors.accent
                // The title text comes straight from stateHolder, which must be a String for kind
                // 10, drawn bold at 14 sp in the accent colour.
                TextKt.text(
                    stateHolder as String, null, accentColor, ButtonColors.sp(14),
                    null, FontWeight.bold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer13, 199680, 0, 131026,
                )
                // primary must be a TripInfo, and every figure on this card is read from it.
                val tripInfo = primary as TripInfo
                val sinceMs = tripInfo.sinceMs
                // A sinceMs of exactly 0 is treated as "counting since all time" and uses a fixed
                // resource, without any date math.
                val sinceText = if (sinceMs == 0L) {
                    // Each branch has its own group key, so the composer tracks which branch
                    // produced the text.
                    composer13.startReplaceGroup(84467089)
                    AppHelpers.stringRes(R.string.dashboard_trip_since_all_time, composer13).also {
                        composer13.end(false)
                    }
                } else {
                    // The dated branch uses a different group key from the all-time branch.
                    composer13.startReplaceGroup(84469740)
                    // Formats the start date as day plus full month name in the default locale.
                    val sinceStr = SimpleDateFormat("d MMMM", Locale.getDefault()).format(Date(sinceMs))
                    // Whole days elapsed use integer division by 86,400,000 ms, so 3.9 days shows
                    // as 3 and anything under a day shows 0. A future sinceMs gives a negative
                    // count.
                    val days = (System.currentTimeMillis() - sinceMs) / 86400000L
                    AppHelpers.stringResFormat(R.string.dashboard_trip_since, arrayOf<Any>(sinceStr, days), composer13).also {
                        composer13.end(false)
                    }
                }
                // The since text is drawn small (11 sp) in the tertiary colour.
                TextKt.text(
                    sinceText, null, TextColors.tertiary(composer13), ButtonColors.sp(11),
                    null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer13, 3072, 0, 131058,
                )
                // Closes the title row.
                composer13.end(true)
                // The second row holds the large distance value and its unit, aligned to the start
                // and bottom.
                val boxMeasurePolicy5 = BoxKt.rowMeasurePolicy(Arrangement.start, rowAlignment, composer13, 48)
                val bl16 = composer13.compoundKeyHash
                val compositionLocalMap9 = composer13.currentCompositionLocalMap()
                val modifier15 = ModifierKt.materialize(composer13, modifierCompanion4)
                composer13.startReusableNode()
                if (composer13.inserting) {
                    composer13.createNode(composeUiNode8)
                } else {
                    composer13.useNode()
                }
                ComposeUtils.set(ComposeNodeKt.setMeasurePolicy, composer13, boxMeasurePolicy5)
                ComposeUtils.set(ComposeNodeKt.setLocalMap, composer13, compositionLocalMap9)
                if (composer13.inserting || composer13.rememberedValue() != bl16) {
                    TextJoiner.applyKeyHash(bl16, composer13, bl16, composeUiNode9)
                }
                ComposeUtils.set(ComposeNodeKt.setModifier, composer13, modifier15)
                // distanceKm is used both for display and as the divisor in the average below.
                val distanceKm = tripInfo.distanceKm
                // Distance is shown with one decimal, bold and monospace at 30 sp, so 123.45 shows
                // as "123.5".
                TextKt.text(
                    String.format("%.1f", distanceKm), null, TextColors.primary(composer13), ButtonColors.sp(30),
                    null, FontWeight.bold, FontFamily.monospace, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer13, 199680, 0, 130962,
                )
                val gap = 6f
                // A 6-unit gap separates the number from the km unit, and the same gap value is
                // reused for the hint padding at the end.
                SpacerKt.spacer(composer13, SizeKt.t(modifierCompanion4, gap))
                TextKt.text(
                    AppHelpers.stringRes(R.string.dashboard_unit_km, composer13), null, TextColors.secondary(composer13), ButtonColors.sp(14),
                    null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer13, 3072, 0, 131058,
                )
                // Closes the distance row. The info rows that follow are emitted directly into the
                // card scope.
                composer13.end(true)
                // Driving time is truncated to whole minutes, so 119,999 ms becomes 1 minute.
                val minutes = tripInfo.drivingTimeMs / 60000L
                // At 60 minutes or more the time is split into hours and minutes, so 135 becomes 2
                // and 15. Below 60 only minutes are shown, so 59 stays 59.
                val timeText = if (minutes >= 60L) {
                    composer13.startReplaceGroup(-719637648)
                    // Integer division and remainder keep both parts whole.
                    val hours = minutes / 60L
                    val remaining = minutes % 60L
                    AppHelpers.stringResFormat(R.string.dashboard_trip_time_hours_min, arrayOf<Any>(hours, remaining), composer13).also {
                        composer13.end(false)
                    }
                } else {
                    composer13.startReplaceGroup(-719634538)
                    AppHelpers.stringResFormat(R.string.dashboard_trip_time_min, arrayOf<Any>(minutes), composer13).also {
                        composer13.end(false)
                    }
                }
                // The trip count is shown with toString, with no number formatting.
                SharedComposables.infoRow(
                    AppHelpers.stringRes(R.string.dashboard_trip_count_label, composer13),
                    tripInfo.tripCount.toString(), 0L, 0L, false, false, composer13, 0, 60,
                )
                SharedComposables.infoRow(
                    AppHelpers.stringRes(R.string.dashboard_trip_driving_time_label, composer13),
                    timeText, 0L, 0L, false, false, composer13, 0, 60,
                )
                // Divider separating the count and time rows from the energy rows.
                DividerKt.divider(null, 0f, TextColors.divider(composer13), composer13, 0, 3)
                val totalLabel = AppHelpers.stringRes(R.string.dashboard_trip_kwh_total_label, composer13)
                val energyKwh = tripInfo.energyKwh
                // Total energy is formatted to one decimal, inserted into a resource pattern, and
                // coloured with the accent.
                SharedComposables.infoRow(
                    totalLabel,
                    AppHelpers.stringResFormat(R.string.dashboard_trip_kwh_value, arrayOf<Any>(String.format("%.1f", energyKwh)), composer13),
                    accentColor, 0L, false, false, composer13, 0, 56,
                )
                // Driving and idle energy rows pass the tertiary colour in a different argument
                // position and set both boolean flags. The other info rows leave both flags false.
                SharedComposables.infoRow(
                    AppHelpers.stringRes(R.string.dashboard_trip_kwh_driving_label, composer13),
                    AppHelpers.stringResFormat(R.string.dashboard_trip_kwh_value, arrayOf<Any>(String.format("%.1f", tripInfo.drivingKwh)), composer13),
                    0L, TextColors.tertiary(composer13), true, true, composer13, 221184, 4,
                )
                SharedComposables.infoRow(
                    AppHelpers.stringRes(R.string.dashboard_trip_kwh_idle_label, composer13),
                    AppHelpers.stringResFormat(R.string.dashboard_trip_kwh_value, arrayOf<Any>(String.format("%.1f", tripInfo.idleKwh)), composer13),
                    0L, TextColors.tertiary(composer13), true, true, composer13, 221184, 4,
                )
                // The average row exists only for positive distance, so it gets its own group to
                // keep slots aligned when it appears or disappears.
                composer13.startReplaceGroup(-719603469)
                // Guards against dividing by zero. For example, 15 kWh over 100 km gives 15 / 100
                // × 100 = 15.0 per 100 km.
                if (distanceKm > 0.0) {
                    SharedComposables.infoRow(
                        AppHelpers.stringRes(R.string.dashboard_trip_avg_label, composer13),
                        AppHelpers.stringResFormat(R.string.dashboard_trip_avg_value, arrayOf<Any>(String.format("%.1f", energyKwh / distanceKm * 100.0)), composer13),
                        0L, 0L, false, false, composer13, 0, 60,
                    )
                }
                composer13.end(false)
                DividerKt.divider(null, 0f, TextColors.divider(composer13), composer13, 0, 3)
                // secondary holds the currency string for this kind.
                val currency = secondary as String
                // Cost uses two decimals followed by the currency, so 12.5 and a currency code
                // give "12.50" plus a space and the code.
                SharedComposables.infoRow(
                    AppHelpers.stringRes(R.string.dashboard_trip_cost_label, composer13),
                    String.format("%.2f %s", tripInfo.cost, currency),
                    0L, 0L, false, false, composer13, 0, 60,
                )
                // The closing hint is small tertiary text with top padding built from the same
                // 6-unit gap.
                TextKt.text(
                    AppHelpers.stringRes(R.string.dashboard_trip_reset_hint, composer13),
                    PaddingKt.m(modifierCompanion4, 0f, gap, 0f, 0f, 13),
                    TextColors.tertiary(composer13), ButtonColors.sp(11),
                    null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer13, 3120, 0, 131056,
                )
            } else {
                composer13.skipToGroupEnd()
            }
            Unit
        }
        // Kinds 11 to 16 are delegated to private methods that follow the same mask-and-skip
        // contract.
        11 -> settingsLanguageCard(p1, p2, p3)
        12 -> boxWithConstraintsContent(p1, p2, p3)
        13 -> tabContent(p1, p2, p3)
        14 -> languageSettingsCard(p1, p2, p3)
        15 -> toggleItem(p1, p2, p3)
        16 -> toggleItemAlt(p1, p2, p3)
        else -> {
            // Trip rows are the fallback branch, so any kind not matched above renders a trip row
            // and expects a TripEntity, a TripStatsViewModel and a TripStatsState holder.
            val lazyItemScope8 = p1 as LazyItemScope
            val composer14 = p2 as Composer
            val bl12 = (p3 as Number).toInt()
            if ((bl12 and 0x11) != 16 || !composer14.isSkipping()) {
                // Only the currency is read from the trip stats state for this row.
                val settingItemTitle7 = ((stateHolder as MutableState).value as TripStatsState).currency
                composer14.startReplaceGroup(695283243)
                val tripStatsViewModelVM = secondary as TripStatsViewModel
                val trip = primary as TripEntity
                // The first handler is rebuilt when the view model instance or the trip is
                // reported changed.
                val bl17 = composer14.changedInstance(tripStatsViewModelVM) or composer14.changed(trip)
                val lambdaObj7 = composer14.rememberedValue()
                val marker7 = ComposeEmptyKt.Empty
                val block7 = if (!bl17 && lambdaObj7 != marker7) {
                    lambdaObj7
                } else {
                    // The first trip action uses tag 0.
                    TripActions(tripStatsViewModelVM, trip, 0).also {
                        composer14.updateRememberedValue(it)
                    }
                }
                val clickCallback6 = block7 as ClickCallback
                composer14.end(false)
                // The second handler gets its own replace group so its remembered slot does not
                // collide with the first.
                composer14.startReplaceGroup(695286256)
                val bl18 = composer14.changedInstance(tripStatsViewModelVM) or composer14.changed(trip)
                val lambdaObj8 = composer14.rememberedValue()
                // Reuses the same Empty marker comparison as the first handler.
                val block8 = if (!bl18 && lambdaObj8 != marker7) {
                    lambdaObj8
                } else {
                    // The second trip action uses tag 1, and both tags share identical inputs.
                    TripActions(tripStatsViewModelVM, trip, 1).also {
                        composer14.updateRememberedValue(it)
                    }
                }
                val clickCallback7 = block8 as ClickCallback
                composer14.end(false)
                // Passes the trip, the currency and both handlers, in tag order 0 then 1, to the
                // row.
                TripScreensKt.tripRow(trip, settingItemTitle7, clickCallback6, clickCallback7, composer14, 0)
            } else {
                composer14.skipToGroupEnd()
            }
            Unit
        }
    }

    /**
     * Hosts an Android view for kind 11, with one remembered callback built from the state and the
     * controller and another built from the settings and the state.
     */
    private fun settingsLanguageCard(p1: Any?, p2: Any?, p3: Any?): Any? {
        val item = p1 as CardScope
        val composer = p2 as Composer
        val changedMask = (p3 as Number).toInt()
        // Mask check uses 17, the decimal form of 0x11 used in the other branches.
        if ((changedMask and 17) != 16 || !composer.isSkipping()) {
            // SizeKt.c is passed as the modifier argument of the view call.
            val modifier = SizeKt.c
            composer.startReplaceGroup(314478898)
            val modifierUnused1 = stateHolder as MutableState
            // The first callback is rebuilt when the state is reported changed or the controller
            // instance changes.
            val bl = composer.changed(modifierUnused1)
            val oneArgF1 = primary as ViewController
            val bl2 = bl or composer.changedInstance(oneArgF1)
            val lambdaObj = composer.rememberedValue()
            val marker = ComposeEmptyKt.Empty
            // Reuses the stored callback unless an input changed or the slot is still empty.
            val block = if (!bl2 && lambdaObj != marker) {
                lambdaObj
            } else {
                // Built with the state, tag 16 and the controller.
                DispatchLambda(modifierUnused1, 16, oneArgF1).also {
                    composer.updateRememberedValue(it)
                }
            }
            val liess = block as OneArgFunction
            composer.end(false)
            composer.startReplaceGroup(314502149)
            val modifierUnused2 = secondary as LyricsSettings
            // The second callback is keyed on the settings object and the state.
            val bl3 = composer.changed(modifierUnused2)
            val bl4 = bl3 or composer.changed(modifierUnused1)
            val lambdaObj2 = composer.rememberedValue()
            val block2 = if (!bl4 && lambdaObj2 != marker) {
                lambdaObj2
            } else {
                // Built with the settings, tag 17 and the state.
                DispatchLambda(modifierUnused2, 17, modifierUnused1).also {
                    composer.updateRememberedValue(it)
                }
            }
            val liess2 = block2 as OneArgFunction
            composer.end(false)
            // Passes the first callback, the modifier and the second callback, in that order, to
            // AndroidView_androidKt.b.
            AndroidView_androidKt.b(liess, modifier, liess2, composer, 48, 0)
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }

    /**
     * Receives a constraints-aware scope and chooses between a side-by-side and a stacked layout
     * for the lyrics settings, based on the available width.
     */
    private fun boxWithConstraintsContent(p1: Any?, p2: Any?, p3: Any?): Any? {
        val boxScapeHolder = p1 as BoxScapeHolder
        val composer = p2 as Composer
        val changedMask = (p3 as Number).toInt()
        // When mask bits 1 and 2 are both clear, the scope's change state is unknown, so the
        // composer is asked: it adds 4 if the scope changed and 2 if not.
        val dirty = if ((changedMask and 6) == 0) {
            changedMask or (if (composer.changed(boxScapeHolder)) 4 else 2)
        } else changedMask
        // Skipping requires the masked value to equal 18. For example, 16 with an unchanged scope
        // gives 18, so it may skip, while 16 with a changed scope gives 20, and 20 and 19 = 16, so
        // it composes.
        if ((dirty and 19) != 18 || !composer.isSkipping()) {
            // Wide screens show the card and the options side by side
            val isTablet = boxScapeHolder.maxWidth().compareTo(600f) >= 0
            val modifier3 = ModifierCompanion.instance
            val modifier4 = SizeKt.c
            val arrangement5 = Arrangement.top
            val alignment2 = AlignmentKt.start
            // The outer column stacks its children from the top with no extra spacing.
            val measurePolicy3 = ColumnLayoutKt.columnMeasurePolicy(arrangement5, alignment2, composer, 0)
            val modifier5 = composer.compoundKeyHash
            val modifier6 = composer.currentCompositionLocalMap()
            val modifier7 = ModifierKt.materialize(composer, modifier4)
            val modifier8 = ComposeNodeKt.nodeFactory
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(modifier8)
            } else {
                composer.useNode()
            }
            ComposeUtils.set(ComposeNodeKt.setMeasurePolicy, composer, measurePolicy3)
            ComposeUtils.set(ComposeNodeKt.setLocalMap, composer, modifier6)
            val modifier9 = ComposeNodeKt.setKeyHash
            // The key hash is refreshed only on insertion or when it differs from the remembered
            // value.
            if (composer.inserting || composer.rememberedValue() != modifier5) {
                TextJoiner.applyKeyHash(modifier5, composer, modifier5, modifier9)
            }
            val modifier10 = ComposeNodeKt.setModifier
            ComposeUtils.set(modifier10, composer, modifier7)
            val primaryColor2 = TextColors.primary(composer)
            val fontSize4 = ButtonColors.sp(18)
            val fontWeight2 = FontWeight.bold
            val measurePolicy4 = 16f
            val measurePolicy5 = 12f
            // Header text is a literal string, bold at 18 sp, with padding built from 16 and 12.
            TextKt.text(
                "\u6b4c\u8bcd", PaddingKt.j(modifier3, measurePolicy4, measurePolicy5), primaryColor2, fontSize4,
                null, fontWeight2, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 199734, 0, 131024,
            )
            // A spacer built from the 12 value separates the header from the content.
            val modifierUnused2 = SizeKt.h(modifier3, measurePolicy5)
            SpacerKt.spacer(composer, modifierUnused2)
            val modifierUnused4 = primary as ViewController
            val modifierUnused3 = stateHolder as MutableState
            val modifierUnused5 = secondary as MutableState
            // Each layout branch uses a distinct replace group key, so switching width classes
            // replaces the subtree instead of reusing mismatched slots.
            if (isTablet) {
                composer.startReplaceGroup(247320760)
                // The content modifier starts from CardScope.decorate and then applies further
                // padding before the container node is created.
                val simpleName = PaddingKt.k(SizeKt.f(CardScope.decorate(modifier3), 1.0f), measurePolicy4, 0f, 2)
                val modifier11 = PaddingKt.m(simpleName, 0f, 0f, 0f, measurePolicy5, 7)
                // In the wide layout, preview and options sit in a row spaced by 12 and aligned to
                // the top.
                val measurePolicy6 = BoxKt.rowMeasurePolicy(Arrangement.spacedBy(measurePolicy5), AlignmentKt.top, composer, 6)
                val modifier12 = composer.compoundKeyHash
                val modifier13 = composer.currentCompositionLocalMap()
                val modifier14 = ModifierKt.materialize(composer, modifier11)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(modifier8)
                } else {
                    composer.useNode()
                }
                ComposeUtils.set(ComposeNodeKt.setMeasurePolicy, composer, measurePolicy6)
                ComposeUtils.set(ComposeNodeKt.setLocalMap, composer, modifier13)
                if (composer.inserting || composer.rememberedValue() != modifier12) {
                    TextJoiner.applyKeyHash(modifier12, composer, modifier12, modifier9)
                }
                ComposeUtils.set(ComposeNodeKt.setModifier, composer, modifier14)
                val columnScope2 = ColumnScope.instance
                // The card uses a rounded shape of radius 16, card background colours and a 1-wide
                // border in the card border colour.
                val settingsUiState2 = CornerRadiusKt.roundedCornerShape(measurePolicy4)
                val dialogProperties = DividerKt.cardColors(TextColors.cardBackground(composer), composer)
                val context3 = BorderStrokeKt.borderStroke(1, TextColors.cardBorder(composer))
                // The card's content is a remembered lambda wrapping DashboardContent over the
                // lyrics state with tag 3.
                DividerKt.card(
                    SizeKt.c(SizeKt.t(modifier3, 120f), 1.0f),
                    settingsUiState2,
                    dialogProperties,
                    null,
                    context3,
                    ComposableLambdaKt.rememberLambda(1401644307, DashboardContent(modifierUnused5, 3), composer),
                    composer,
                    196614,
                    8,
                )
                // lyricsOptions reads the current LyricsSettings from the state and gets a weight
                // of 1 from ColumnScope, so it takes the space remaining beside the card.
                SharedComposables.lyricsOptions(
                    modifierUnused5.value as LyricsSettings,
                    modifierUnused4,
                    modifierUnused3,
                    SizeKt.c(ColumnScope.weight(columnScope2, modifier3, 1.0f), 1.0f),
                    composer,
                    384,
                )
                // Closes the row node and then the replace group for the wide branch. Both must
                // close before the outer column ends.
                composer.end(true)
                // Ends the wide-layout replace group.
                composer.end(false)
            } else {
                // Narrow layout: the same padding chain but a column spaced by 12, so preview and
                // options stack vertically.
                composer.startReplaceGroup(249769481)
                val simpleName2 = PaddingKt.k(SizeKt.f(CardScope.decorate(modifier3), 1.0f), measurePolicy4, 0f, 2)
                val modifier16 = PaddingKt.m(simpleName2, 0f, 0f, 0f, measurePolicy5, 7)
                val arrangement7 = Arrangement.spacedBy(measurePolicy5)
                // The column aligns its children to the start, like the outer column.
                val measurePolicy7 = ColumnLayoutKt.columnMeasurePolicy(arrangement7, alignment2, composer, 6)
                val modifier17 = composer.compoundKeyHash
                val modifier18 = composer.currentCompositionLocalMap()
                val modifier19 = ModifierKt.materialize(composer, modifier16)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(modifier8)
                } else {
                    composer.useNode()
                }
                ComposeUtils.set(ComposeNodeKt.setMeasurePolicy, composer, measurePolicy7)
                ComposeUtils.set(ComposeNodeKt.setLocalMap, composer, modifier18)
                if (composer.inserting || composer.rememberedValue() != modifier17) {
                    TextJoiner.applyKeyHash(modifier17, composer, modifier17, modifier9)
                }
                ComposeUtils.set(ComposeNodeKt.setModifier, composer, modifier19)
                val settingsUiState = modifierUnused5.value as LyricsSettings
                composer.startReplaceGroup(-959142877)
                // This callback has no change keys, so it is created once on first composition and
                // then kept for the life of this slot.
                var lambdaObj = composer.rememberedValue()
                if (lambdaObj == ComposeEmptyKt.Empty) {
                    // Built from the lyrics state with tag 17.
                    lambdaObj = AboutSectionClick(modifierUnused5, 17)
                    composer.updateRememberedValue(lambdaObj)
                }
                val oneArgClickListener = lambdaObj as OneArgFunction
                composer.end(false)
                // The preview gets the current settings and the remembered callback.
                SharedComposables.lyricsPreview(settingsUiState, oneArgClickListener, composer, 48)
                // The options in the stacked layout use modifier4 (SizeKt.c) rather than a weight.
                SharedComposables.lyricsOptions(
                    modifierUnused5.value as LyricsSettings,
                    modifierUnused4,
                    modifierUnused3,
                    modifier4,
                    composer,
                    3456,
                )
                // Closes the inner column, then the narrow branch group.
                composer.end(true)
                composer.end(false)
            }
            // Closes the outer column after whichever branch ran.
            composer.end(true)
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }

    /**
     * Renders one settings tab: a scrolling column with the section title, followed by the body
     * chosen by the section's ordinal.
     */
    private fun tabContent(p1: Any?, p2: Any?, p3: Any?): Any? {
        val baseSpec = p1 as CardScope
        val anim = p2 as Composer
        val bl1 = (p3 as Number).toInt()
        if ((bl1 and 0x11) != 16 || !anim.isSkipping()) {
            // The scroll state is remembered through the composer, so the scroll position persists
            // across recompositions of this tab.
            val baseSpec2 = TripScreensKt.verticalScroll(
                PaddingKt.i(ModifierCompanion.instance, 20f),
                TripScreensKt.rememberScrollState(anim),
            )
            val arrangement3 = Arrangement.spacedBy(12f)
            val alignment2 = AlignmentKt.start
            val measurePolicy3 = ColumnLayoutKt.columnMeasurePolicy(arrangement3, alignment2, anim, 6)
            val baseBehavior = anim.compoundKeyHash
            val bl2 = anim.currentCompositionLocalMap()
            val baseSpec3 = ModifierKt.materialize(anim, baseSpec2)
            val baseBehavior2 = ComposeNodeKt.nodeFactory
            anim.startReusableNode()
            if (anim.inserting) {
                anim.createNode(baseBehavior2)
            } else {
                anim.useNode()
            }
            ComposeUtils.set(ComposeNodeKt.setMeasurePolicy, anim, measurePolicy3)
            ComposeUtils.set(ComposeNodeKt.setLocalMap, anim, bl2)
            val maxDimension = ComposeNodeKt.setKeyHash
            if (anim.inserting || anim.rememberedValue() != baseBehavior) {
                TextJoiner.applyKeyHash(baseBehavior, anim, baseBehavior, maxDimension)
            }
            ComposeUtils.set(ComposeNodeKt.setModifier, anim, baseSpec3)
            val baseSpec4 = primary as SettingsSection
            // The title comes from the section's titleRes, at 13 sp in the secondary colour.
            TextKt.text(
                AppHelpers.stringRes(baseSpec4.titleRes, anim), null, TextColors.secondary(anim), ButtonColors.sp(13),
                null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, anim, 3072, 0, 131058,
            )
            // The section is chosen by enum ordinal, so reordering SettingsSection changes which
            // body each tab shows.
            val ordinal = baseSpec4.ordinal
            val item2 = stateHolder as HomeViewModel
            val item3 = secondary as SettingsUiState
            // Each ordinal has its own group key, so changing sections swaps the subtree cleanly.
            when (ordinal) {
                0 -> {
                    anim.startReplaceGroup(1834852132)
                    SettingsSections.generalSection(0, anim)
                    anim.end(false)
                }
                1 -> {
                    anim.startReplaceGroup(1834854021)
                    SettingsSections.displaySection(0, anim)
                    anim.end(false)
                }
                2 -> {
                    anim.startReplaceGroup(1834855875)
                    SettingsSections.audioSection(0, anim)
                    anim.end(false)
                }
                3 -> {
                    anim.startReplaceGroup(1834857703)
                    SettingsSections.drivingSection(0, anim)
                    anim.end(false)
                }
                4 -> {
                    anim.startReplaceGroup(1834859685)
                    SettingsSections.dataSection(0, anim)
                    anim.end(false)
                }
                5 -> {
                    anim.startReplaceGroup(1834861621)
                    // Only the account and about sections take the UI state and the view model.
                    // The other sections take only a flag of 0.
                    SettingsSections.accountSection(item3, item2, anim, 0)
                    anim.end(false)
                }
                6 -> {
                    anim.startReplaceGroup(1834863921)
                    SettingsSections.aboutSection(item3, item2, anim, 0)
                    anim.end(false)
                }
                else -> {
                    // An unknown ordinal still opens and closes a group before the error is
                    // thrown, so start and end calls stay paired.
                    anim.startReplaceGroup(1834850667)
                    anim.end(false)
                    // Any ordinal outside 0 to 6 throws IllegalStateError instead of rendering an
                    // empty tab.
                    throw IllegalStateError(0)
                }
            }
            // Closes the scrolling column.
            anim.end(true)
        } else {
            anim.skipToGroupEnd()
        }
        return Unit
    }

    /**
     * Renders an action card with title, description and button text from resources, whose click
     * callback is built from a Context, an Intent and a String.
     */
    private fun languageSettingsCard(p1: Any?, p2: Any?, p3: Any?): Any? {
        val item = p1 as CardScope
        val composer = p2 as Composer
        val changedMask = (p3 as Number).toInt()
        if ((changedMask and 17) != 16 || !composer.isSkipping()) {
            // The column is padded by 12 and stacks its content from the top.
            val simpleName = PaddingKt.i(ModifierCompanion.instance, 12f)
            val arrangement3 = Arrangement.top
            val measurePolicy3 = ColumnLayoutKt.columnMeasurePolicy(arrangement3, AlignmentKt.start, composer, 0)
            val modifier2 = composer.compoundKeyHash
            val modifier3 = composer.currentCompositionLocalMap()
            val modifier4 = ModifierKt.materialize(composer, simpleName)
            val modifier5 = ComposeNodeKt.nodeFactory
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(modifier5)
            } else {
                composer.useNode()
            }
            ComposeUtils.set(ComposeNodeKt.setMeasurePolicy, composer, measurePolicy3)
            ComposeUtils.set(ComposeNodeKt.setLocalMap, composer, modifier3)
            val modifier6 = ComposeNodeKt.setKeyHash
            if (composer.inserting || composer.rememberedValue() != modifier2) {
                TextJoiner.applyKeyHash(modifier2, composer, modifier2, modifier6)
            }
            ComposeUtils.set(ComposeNodeKt.setModifier, composer, modifier4)
            // All three texts are resolved as resources on each composition.
            val value = AppHelpers.stringRes(R.string.settings_car_language_title, composer)
            val value2 = AppHelpers.stringRes(R.string.settings_car_language_desc, composer)
            val value3 = AppHelpers.stringRes(R.string.settings_car_language_button, composer)
            // Replace group for the remembered click handler.
            composer.startReplaceGroup(875053541)
            val modifierUnused1 = primary as Context
            val bl = composer.changedInstance(modifierUnused1)
            val modifierUnused2 = secondary as Intent
            val bl2 = bl or composer.changedInstance(modifierUnused2)
            val modifierUnused3 = stateHolder as String
            // The handler is rebuilt if the context or intent instance changes or the string is
            // reported changed.
            val bl3 = bl2 or composer.changed(modifierUnused3)
            val lambdaObj = composer.rememberedValue()
            val marker = ComposeEmptyKt.Empty
            val block = if (!bl3 && lambdaObj != marker) {
                lambdaObj
            } else {
                // Built with the context, intent, string and tag 6.
                IntentAction(modifierUnused1, modifierUnused2, modifierUnused3, 6).also {
                    composer.updateRememberedValue(it)
                }
            }
            val clickCallback = block as ClickCallback
            composer.end(false)
            // The action card receives the three texts and the handler, with the remaining
            // arguments left null or false.
            SharedComposables.actionCard(value, value2, value3, clickCallback, null, false, null, null, false, composer, 0, 496)
            // Closes the padded column.
            composer.end(true)
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }

    /**
     * Renders a trip month header whose expanded flag comes from TripStatsState.expandedMonths and
     * whose toggle handler is remembered per item.
     */
    private fun toggleItem(p1: Any?, p2: Any?, p3: Any?): Any? {
        val item = p1 as LazyItemScope
        val composer = p2 as Composer
        val changedMask = (p3 as Number).toInt()
        if ((changedMask and 17) != 16 || !composer.isSkipping()) {
            val collectionsKt2 = stateHolder as MutableState
            // Expansion is looked up by the MonthGroup key, and a key absent from the set renders
            // collapsed.
            val hashSet = (collectionsKt2.value as TripStatsState).expandedMonths
            val tripStatsState6 = primary as MonthGroup
            // The flag is computed fresh from the current state each time, so a state update is
            // reflected without rebuilding the handler.
            val bl = hashSet.contains(tripStatsState6.key)
            val modifierUnused1 = (collectionsKt2.value as TripStatsState).currency
            composer.startReplaceGroup(695238231)
            val oneArgF1 = secondary as TripStatsViewModel
            // The handler is rebuilt only when the view model or group instance changes.
            val bl2 = composer.changedInstance(oneArgF1) or composer.changedInstance(tripStatsState6)
            val lambdaObj = composer.rememberedValue()
            val marker = ComposeEmptyKt.Empty
            val block = if (!bl2 && lambdaObj != marker) {
                lambdaObj
            } else {
                // Month toggle handler uses tag 19.
                CardCallbackFactory(oneArgF1, 19, tripStatsState6).also {
                    composer.updateRememberedValue(it)
                }
            }
            val clickCallback = block as ClickCallback
            composer.end(false)
            // Passes the group, its flag, the currency and the handler.
            TripScreensKt.monthHeader(tripStatsState6, bl, modifierUnused1, clickCallback, composer, 8)
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }

    /**
     * Day-level counterpart of toggleItem, reading expansion from expandedDays and keyed by
     * DayGroup.
     */
    private fun toggleItemAlt(p1: Any?, p2: Any?, p3: Any?): Any? {
        val item = p1 as LazyItemScope
        val composer = p2 as Composer
        val changedMask = (p3 as Number).toInt()
        if ((changedMask and 17) != 16 || !composer.isSkipping()) {
            val collectionsKt2 = stateHolder as MutableState
            // Expansion is looked up by the DayGroup key in expandedDays.
            val hashSet = (collectionsKt2.value as TripStatsState).expandedDays
            val tripStatsState6 = primary as DayGroup
            val bl = hashSet.contains(tripStatsState6.key)
            val modifierUnused1 = (collectionsKt2.value as TripStatsState).currency
            composer.startReplaceGroup(695257966)
            val oneArgF1 = secondary as TripStatsViewModel
            val bl2 = composer.changedInstance(oneArgF1) or composer.changedInstance(tripStatsState6)
            val lambdaObj = composer.rememberedValue()
            val marker = ComposeEmptyKt.Empty
            val block = if (!bl2 && lambdaObj != marker) {
                lambdaObj
            } else {
                // Day toggle handler uses tag 20.
                CardCallbackFactory(oneArgF1, 20, tripStatsState6).also {
                    composer.updateRememberedValue(it)
                }
            }
            val clickCallback = block as ClickCallback
            composer.end(false)
            // Renders the day header with its expanded flag and remembered handler.
            TripScreensKt.dayHeader(tripStatsState6, bl, modifierUnused1, clickCallback, composer, 8)
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }
}

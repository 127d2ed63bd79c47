/*
 * Supplies several Compose content lambdas from one class. The constructor's kind picks which
 * branch invokeThree runs, and state holds the value that branch reads, cast to a different type
 * for each kind. Kinds 0, 1 and 4 hand a lazy-list item to a stats or trip section. Kind 2 lays
 * out four stat cards and switches layout on the available width. Kind 3 builds a selectable list
 * of charging modes, and any other kind shows a welcome step with a granted or not-granted status.
 * Each branch first checks the change flags in p3, then emits layout nodes in strictly nested
 * start/end pairs.
 */
package app.battery.vm

import androidx.compose.foundation.a_2
import androidx.compose.foundation.layout.b_2
import androidx.compose.foundation.layout.c_2
import app.actions.Switch
import app.blindspot.callbacks.ClickCallback
import app.blindspot.callbacks.ThreeArgFunction
import app.cards.StateFontFamily
import app.battery.vm.ChargingMode
import app.dashboard.DashboardStatsState
import app.device.register.ButtonColors
import app.norririx.control.ColorValue
import font.FontWeight
import app.launcher.ui.ColorScaleKt
import app.layout.Arrangement
import app.layout.BoxWithConstraintsScope
import app.layout.ColumnLayoutKt
import app.layout.ColumnScope
import app.layout.RowLayoutKt
import app.layout.RowScopeInstance
import app.material.NamedMediaApi
import app.resources.InstantSchedule
import app.shape.CornerRadiusKt
import app.pritarel.ComposeNodeKt
import app.stats.StatsSections
import app.text.TextColors
import app.textstyle.TextAlign
import app.trips.ui.TripScreensKt
import app.trips.TripStatsState
import androidx.compose.ui.Alignment
import app.ui.FillWidth
import androidx.compose.ui.ModifierCompanion
import app.viewtree.ComposeEmptyKt
import app.viewtree.Composer
import app.viewtree.MutableState2
import app.viewtree.TextJoiner
import app.viewtree.Updater
import com.fenvevia.norririx.R

/**
 * state.value is read on every invocation rather than captured, so each recomposition shows the
 * current value. That value must be of the type the chosen kind casts to, or the cast throws
 * ClassCastException.
 */
class DashboardContent(@JvmField val state: MutableState2, @JvmField val kind: Int) : ThreeArgFunction<Any?, Any?, Any?, Unit> {
    /**
     * p1 is the scope, p2 the Composer and p3 the change-flag int. All three are cast unchecked,
     * so callers must pass the types the chosen kind expects.
     */
    override fun invokeThree(p1: Any?, p2: Any?, p3: Any?) {
        when (kind) {
            0 -> {
                val itemScope = p1 as androidx.compose.foundation.lazy.a_2
                val composer = p2 as Composer
                val i = (p3 as Number).toInt()
                // Skips only when bit 0 is clear, bit 4 is set and the composer allows skipping.
                // For example, p3 = 16 gives 16 and 0x11 = 16, so the item is skipped; p3 = 17
                // gives 17, so it always recomposes.
                if ((i and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Reads stats from state on each pass, so the section follows the latest
                    // InsulinCorrection value.
                    StatsSections.overviewSection((state.value as InsulinCorrection).stats, composer, 0)
                }
            }
            1 -> {
                val itemScope = p1 as androidx.compose.foundation.lazy.a_2
                val composer = p2 as Composer
                val i = (p3 as Number).toInt()
                if ((i and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Uses the same skip rule as kind 0; only the section function differs.
                    StatsSections.detailSection((state.value as InsulinCorrection).stats, composer, 0)
                }
            }
            2 -> {
                val boxWithConstraintsScope = p1 as BoxWithConstraintsScope
                val composer = p2 as Composer
                val i = (p3 as Number).toInt()
                // When bits 1 and 2 are both zero (i and 6 == 0), records whether the constraints
                // scope changed: 4 if it changed, 2 if not. For i = 16 and an unchanged scope,
                // dirty becomes 18.
                val dirty = if ((i and 6) == 0) i or (if (composer.changed(boxWithConstraintsScope)) 4 else 2) else i
                // Skips only when the scope is known to be unchanged (2), bit 4 is set and bit 0
                // is clear. dirty = 18 gives 18 and 0x13 = 18, so it skips; a changed scope (dirty
                // = 20) gives 16, so it recomposes.
                if ((dirty and 0x13) == 18 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // A negative result means the max width is under 600 and selects the stacked
                    // layout; a width of 600 or more falls to the single row.
                    val compare = boxWithConstraintsScope.maxWidth().compareTo(600f)
                    val rowScopeInstance = RowScopeInstance.INSTANCE
                    val top = Alignment.Top
                    val modifier = ModifierCompanion.INSTANCE
                    // Below 600 the four stats are stacked as two rows of two
                    if (compare < 0) {
                        // The two width branches use distinct group keys, so the composer can tell
                        // them apart when the width crosses 600 and does not reuse the other
                        // branch's slots.
                        composer.startReplaceableGroup(366766119)
                        val spacing = 8f
                        // The outer column uses 8 spacing and holds the two rows; the same 8 is
                        // reused for the gaps inside each row.
                        val columnMeasurePolicy = ColumnLayoutKt.columnMeasurePolicy(Arrangement.spacedBy(spacing), Alignment.Start, composer, 6)
                        val compoundKeyHash = composer.compoundKeyHash
                        val currentCompositionLocalScope = composer.currentCompositionLocalScope()
                        val materializeOf = FillWidth.materialized(composer, modifier)
                        val factory = ComposeNodeKt.Constructor
                        // Node emission order matters. Call startNode, then create the node on
                        // insertion or reuse it otherwise, then set the measure policy,
                        // composition locals and modifier. Each startNode must be closed by
                        // end(true) before its sibling starts.
                        composer.startNode()
                        if (composer.inserting) {
                            composer.createNode(factory)
                        } else {
                            composer.useNode()
                        }
                        val setMeasurePolicy = ComposeNodeKt.SetMeasurePolicy
                        Updater.setValue(setMeasurePolicy, composer, columnMeasurePolicy)
                        val setCompositionLocalMap = ComposeNodeKt.SetCompositionLocalMap
                        Updater.setValue(setCompositionLocalMap, composer, currentCompositionLocalScope)
                        val block2 = ComposeNodeKt.SetResolvedCompositionLocals
                        // The resolved-locals setter runs only on insertion or when the stored key
                        // hash differs from the current one.
                        if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                            TextJoiner.updateKeyHash(compoundKeyHash, composer, compoundKeyHash, block2)
                        }
                        val setModifier = ComposeNodeKt.SetModifier
                        Updater.setValue(setModifier, composer, materializeOf)
                        val measurePolicy = RowLayoutKt.rowMeasurePolicy(Arrangement.spacedBy(spacing), top, composer, 6)
                        val compoundKeyHash2 = composer.compoundKeyHash
                        val currentCompositionLocalScope2 = composer.currentCompositionLocalScope()
                        val materializeOf2 = FillWidth.materialized(composer, modifier)
                        // Starts the first inner row, nested inside the column node that was just
                        // opened.
                        composer.startNode()
                        if (composer.inserting) {
                            composer.createNode(factory)
                        } else {
                            composer.useNode()
                        }
                        Updater.setValue(setMeasurePolicy, composer, measurePolicy)
                        Updater.setValue(setCompositionLocalMap, composer, currentCompositionLocalScope2)
                        if (composer.inserting || composer.rememberedValue() != compoundKeyHash2) {
                            TextJoiner.updateKeyHash(compoundKeyHash2, composer, compoundKeyHash2, block2)
                        }
                        Updater.setValue(setModifier, composer, materializeOf2)
                        // The distance card also shows the trip count as a secondary line. Each
                        // card gets weight 1, so the two cards in a row split its width equally.
                        StateFontFamily.statCard(InstantSchedule.string(R.string.dashboard_stat_distance, composer), InstantSchedule.formatted(R.string.dashboard_stat_km_value, arrayOf<Any?>((state.value as DashboardStatsState).totalDistance), composer), InstantSchedule.formatted(R.string.dashboard_trip_count, arrayOf<Any?>((state.value as DashboardStatsState).tripCount), composer), ColorValue.highlight, RowScopeInstance.weight(rowScopeInstance, modifier, 1.0f), composer, 3072)
                        // The energy card passes null for the secondary line.
                        StateFontFamily.statCard(InstantSchedule.string(R.string.dashboard_stat_energy, composer), InstantSchedule.formatted(R.string.dashboard_stat_kwh_value, arrayOf<Any?>((state.value as DashboardStatsState).totalEnergy), composer), null, TextColors.energy, RowScopeInstance.weight(rowScopeInstance, modifier, 1.0f), composer, 384)
                        // Closes the first row node, so the second row is emitted as its sibling
                        // inside the column.
                        composer.end(true)
                        val measurePolicy2 = RowLayoutKt.rowMeasurePolicy(Arrangement.spacedBy(spacing), top, composer, 6)
                        val compoundKeyHash3 = composer.compoundKeyHash
                        val currentCompositionLocalScope3 = composer.currentCompositionLocalScope()
                        val materializeOf3 = FillWidth.materialized(composer, modifier)
                        composer.startNode()
                        if (composer.inserting) {
                            composer.createNode(factory)
                        } else {
                            composer.useNode()
                        }
                        Updater.setValue(setMeasurePolicy, composer, measurePolicy2)
                        Updater.setValue(setCompositionLocalMap, composer, currentCompositionLocalScope3)
                        if (composer.inserting || composer.rememberedValue() != compoundKeyHash3) {
                            TextJoiner.updateKeyHash(compoundKeyHash3, composer, compoundKeyHash3, block2)
                        }
                        Updater.setValue(setModifier, composer, materializeOf3)
                        // Each branch has its own group key, so the composer's slots stay
                        // consistent when consumption moves between zero and positive.
                        val consumptionColor = if ((state.value as DashboardStatsState).consumption > 0.0) {
                            composer.startReplaceableGroup(1317769054)
                            ColorScaleKt.color((state.value as DashboardStatsState).consumption, composer)
                        } else {
                            composer.startReplaceableGroup(1317770437)
                            TextColors.mutedText(composer)
                        }
                        composer.end(false)
                        // Positive consumption is formatted with one decimal in the default
                        // locale; for example, 15.24 becomes 15.2/100. Zero or a negative value
                        // shows a dash instead.
                        StateFontFamily.statCard(InstantSchedule.string(R.string.dashboard_stat_consumption, composer), if ((state.value as DashboardStatsState).consumption > 0.0) java.lang.String.format("%.1f/100", *java.util.Arrays.copyOf(arrayOf<Any?>((state.value as DashboardStatsState).consumption), 1)) else "—", null, consumptionColor, RowScopeInstance.weight(rowScopeInstance, modifier, 1.0f), composer, 384)
                        // Cost is always shown with two decimals followed by the currency; for
                        // example, 12.5 with EUR gives 12.50 EUR.
                        StateFontFamily.statCard(InstantSchedule.string(R.string.dashboard_stat_cost, composer), java.lang.String.format("%.2f %s", *java.util.Arrays.copyOf(arrayOf<Any?>((state.value as DashboardStatsState).totalCost, (state.value as DashboardStatsState).currency), 2)), null, TextColors.accent, RowScopeInstance.weight(rowScopeInstance, modifier, 1.0f), composer, 384)
                        // These three ends close, in order, the second row node, the column node
                        // and this branch's replaceable group.
                        composer.end(true)
                        composer.end(true)
                        composer.end(false)
                    } else {
                        // The wide layout uses one row holding all four cards, each with weight 1,
                        // so each card takes a quarter of the width.
                        composer.startReplaceableGroup(368102126)
                        val fillWidth = c_2.f(modifier, 1.0f)
                        val measurePolicy = RowLayoutKt.rowMeasurePolicy(Arrangement.spacedBy(8f), top, composer, 6)
                        val compoundKeyHash4 = composer.compoundKeyHash
                        val currentCompositionLocalScope4 = composer.currentCompositionLocalScope()
                        val materializeOf4 = FillWidth.materialized(composer, fillWidth)
                        val factory3 = ComposeNodeKt.Constructor
                        composer.startNode()
                        if (composer.inserting) {
                            composer.createNode(factory3)
                        } else {
                            composer.useNode()
                        }
                        Updater.setValue(ComposeNodeKt.SetMeasurePolicy, composer, measurePolicy)
                        Updater.setValue(ComposeNodeKt.SetCompositionLocalMap, composer, currentCompositionLocalScope4)
                        val block3 = ComposeNodeKt.SetResolvedCompositionLocals
                        if (composer.inserting || composer.rememberedValue() != compoundKeyHash4) {
                            TextJoiner.updateKeyHash(compoundKeyHash4, composer, compoundKeyHash4, block3)
                        }
                        Updater.setValue(ComposeNodeKt.SetModifier, composer, materializeOf4)
                        StateFontFamily.statCard(InstantSchedule.string(R.string.dashboard_stat_distance, composer), InstantSchedule.formatted(R.string.dashboard_stat_km_value, arrayOf<Any?>((state.value as DashboardStatsState).totalDistance), composer), InstantSchedule.formatted(R.string.dashboard_trip_count, arrayOf<Any?>((state.value as DashboardStatsState).tripCount), composer), ColorValue.highlight, RowScopeInstance.weight(rowScopeInstance, modifier, 1.0f), composer, 3072)
                        StateFontFamily.statCard(InstantSchedule.string(R.string.dashboard_stat_energy, composer), InstantSchedule.formatted(R.string.dashboard_stat_kwh_value, arrayOf<Any?>((state.value as DashboardStatsState).totalEnergy), composer), null, TextColors.energy, RowScopeInstance.weight(rowScopeInstance, modifier, 1.0f), composer, 384)
                        // Uses the same positive-versus-zero color choice as the narrow branch,
                        // under its own pair of group keys.
                        val consumptionColor2 = if ((state.value as DashboardStatsState).consumption > 0.0) {
                            composer.startReplaceableGroup(-1038477409)
                            ColorScaleKt.color((state.value as DashboardStatsState).consumption, composer)
                        } else {
                            composer.startReplaceableGroup(-1038476026)
                            TextColors.mutedText(composer)
                        }
                        composer.end(false)
                        StateFontFamily.statCard(InstantSchedule.string(R.string.dashboard_stat_consumption, composer), if ((state.value as DashboardStatsState).consumption > 0.0) java.lang.String.format("%.1f/100", *java.util.Arrays.copyOf(arrayOf<Any?>((state.value as DashboardStatsState).consumption), 1)) else "—", null, consumptionColor2, RowScopeInstance.weight(rowScopeInstance, modifier, 1.0f), composer, 384)
                        StateFontFamily.statCard(InstantSchedule.string(R.string.dashboard_stat_cost, composer), java.lang.String.format("%.2f %s", *java.util.Arrays.copyOf(arrayOf<Any?>((state.value as DashboardStatsState).totalCost, (state.value as DashboardStatsState).currency), 2)), null, TextColors.accent, RowScopeInstance.weight(rowScopeInstance, modifier, 1.0f), composer, 384)
                        // Closes the single row node, then the replaceable group.
                        composer.end(true)
                        composer.end(false)
                    }
                }
            }
            3 -> {
                val columnScope = p1 as ColumnScope
                val composer = p2 as Composer
                val i = (p3 as Number).toInt()
                // Uses the same skip rule as kinds 0 and 1.
                if ((i and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val fillSize = c_2.c
                    val spacing = 8f
                    val paddedModifier = b_2.i(fillSize, spacing)
                    // A column with 8 spacing holds one row per mode.
                    val measurePolicy = ColumnLayoutKt.columnMeasurePolicy(Arrangement.spacedBy(spacing), Alignment.Start, composer, 6)
                    val compoundKeyHash = composer.compoundKeyHash
                    val currentCompositionLocalScope = composer.currentCompositionLocalScope()
                    val materializeOf = FillWidth.materialized(composer, paddedModifier)
                    val factory = ComposeNodeKt.Constructor
                    composer.startNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    Updater.setValue(ComposeNodeKt.SetMeasurePolicy, composer, measurePolicy)
                    Updater.setValue(ComposeNodeKt.SetCompositionLocalMap, composer, currentCompositionLocalScope)
                    val block = ComposeNodeKt.SetResolvedCompositionLocals
                    if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                        TextJoiner.updateKeyHash(compoundKeyHash, composer, compoundKeyHash, block)
                    }
                    Updater.setValue(ComposeNodeKt.SetModifier, composer, materializeOf)
                    // Wraps all loop iterations in one group, which the end(false) after the loop
                    // closes.
                    composer.startReplaceableGroup(-130200336)
                    // One selectable row per mode; the current one is highlighted
                    for (c in ChargingMode.all as Iterable<ChargingMode>) {
                        // This is an identity comparison: a mode counts as selected only if it is
                        // the very object held in state. So state must hold one of the instances
                        // from ChargingMode.all, or no row is highlighted.
                        val z = c === (state.value as ChargingMode)
                        // A small group wraps the label color choice, since the muted color is
                        // read through the composer.
                        composer.startReplaceableGroup(-130197993)
                        val m = if (z) TextColors.accent else TextColors.mutedText(composer)
                        composer.end(false)
                        val modifier = ModifierCompanion.INSTANCE
                        val m2 = c_2.f(modifier, 1.0f)
                        // The selected row gets the accent color at 0.12 alpha as its background,
                        // and the other rows get a clear background. The same 10 radius sets the
                        // corner shape.
                        val colorValue = if (z) ColorValue.withAlpha(0.12f, TextColors.accent) else ColorValue.clear
                        val corner = 10f
                        val m3 = a_2.b(m2, colorValue, CornerRadiusKt.rounded(corner))
                        composer.startReplaceableGroup(-915818079)
                        // The click callback is remembered per row. It is rebuilt only when this
                        // mode object changes or nothing has been stored yet, so recompositions
                        // keep the same callback instance.
                        val data = composer.changed(c)
                        var rememberedValue = composer.rememberedValue()
                        if (data || rememberedValue === ComposeEmptyKt.Empty) {
                            // Switch is built from this row's mode and the same state object the
                            // loop compares against.
                            rememberedValue = Switch(c, 14, state)
                            composer.updateRememberedValue(rememberedValue)
                        }
                        val callback = rememberedValue as ClickCallback
                        composer.end(false)
                        val paddingValues = b_2.j(a_2.f(m3, false, null, callback, 7), corner, 14f)
                        val center = Alignment.CenterVertically
                        // The row centers its content vertically and starts at the leading edge.
                        val measurePolicy2 = RowLayoutKt.rowMeasurePolicy(Arrangement.Start, center, composer, 48)
                        val compoundKeyHash2 = composer.compoundKeyHash
                        val currentCompositionLocalScope2 = composer.currentCompositionLocalScope()
                        val materializeOf2 = FillWidth.materialized(composer, paddingValues)
                        val factory2 = ComposeNodeKt.Constructor
                        composer.startNode()
                        if (composer.inserting) {
                            composer.createNode(factory2)
                        } else {
                            composer.useNode()
                        }
                        Updater.setValue(ComposeNodeKt.SetMeasurePolicy, composer, measurePolicy2)
                        Updater.setValue(ComposeNodeKt.SetCompositionLocalMap, composer, currentCompositionLocalScope2)
                        val block2 = ComposeNodeKt.SetResolvedCompositionLocals
                        if (composer.inserting || composer.rememberedValue() != compoundKeyHash2) {
                            TextJoiner.updateKeyHash(compoundKeyHash2, composer, compoundKeyHash2, block2)
                        }
                        Updater.setValue(ComposeNodeKt.SetModifier, composer, materializeOf2)
                        val label = c.label
                        val fontSize = ButtonColors.sp(13)
                        // The selected row's label is bold in the accent color; the other rows use
                        // normal weight in the muted color, all at 13sp.
                        val fontWeight = if (z) FontWeight.bold else FontWeight.normal
                        NamedMediaApi.text(label, c_2.f(modifier, 1.0f), m, fontSize, null, fontWeight, null, 0L, null, TextAlign(3), 0L, 0, false, 0, 0, null, null, composer, 3120, 0, 130512)
                        // Closes this mode's row node before the next iteration starts its own.
                        composer.end(true)
                    }
                    // Closes the loop group, then the column node.
                    composer.end(false)
                    composer.end(true)
                }
            }
            4 -> {
                val e = p1 as androidx.compose.foundation.lazy.a_2
                val composer = p2 as Composer
                val i = (p3 as Number).toInt()
                if ((i and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Shows the summary of the current TripStatsState.
                    TripScreensKt.tripSummary((state.value as TripStatsState).summary, composer, 0)
                }
            }
            else -> {
                val columnScope = p1 as ColumnScope
                val composer = p2 as Composer
                val i = (p3 as Number).toInt()
                if ((i and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val paddedModifier = b_2.i(ModifierCompanion.INSTANCE, 16f)
                    // The column has 16 padding and 14 spacing between its two texts.
                    val measurePolicy = ColumnLayoutKt.columnMeasurePolicy(Arrangement.spacedBy(14f), Alignment.Start, composer, 6)
                    val compoundKeyHash = composer.compoundKeyHash
                    val currentCompositionLocalScope = composer.currentCompositionLocalScope()
                    val materializeOf = FillWidth.materialized(composer, paddedModifier)
                    val factory = ComposeNodeKt.Constructor
                    composer.startNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    Updater.setValue(ComposeNodeKt.SetMeasurePolicy, composer, measurePolicy)
                    Updater.setValue(ComposeNodeKt.SetCompositionLocalMap, composer, currentCompositionLocalScope)
                    val block = ComposeNodeKt.SetResolvedCompositionLocals
                    if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                        TextJoiner.updateKeyHash(compoundKeyHash, composer, compoundKeyHash, block)
                    }
                    Updater.setValue(ComposeNodeKt.SetModifier, composer, materializeOf)
                    // Shows the fixed step description in the muted color at 13sp.
                    NamedMediaApi.text(InstantSchedule.string(R.string.welcome_overlay_step_description, composer), null, TextColors.mutedText(composer), ButtonColors.sp(13), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131058)
                    // state.value must be a Boolean here. True shows the granted message in the
                    // accent color, false the not-granted message in the warning color, both bold
                    // at 14sp.
                    NamedMediaApi.text(InstantSchedule.string((if (state.value as Boolean) R.string.welcome_overlay_granted else R.string.welcome_overlay_not_granted), composer), null, (if (state.value as Boolean) TextColors.accent else TextColors.warning), ButtonColors.sp(14), null, FontWeight.bold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 199680, 0, 131026)
                    composer.end(true)
                }
            }
        }
    }
}

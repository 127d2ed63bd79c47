/*
 * Supplies dialog body content as Compose lambdas. kind selects the branch, and target holds the
 * object that branch casts and reads: a charge, fuel or trip record, a vehicle type, the settings
 * state or a Context. Each branch checks the change flags in p2 and skips when nothing changed;
 * otherwise it emits text through NamedMediaApi.text. Nullable numeric fields are shown with one
 * decimal, or as a dash when null. The last kind builds overlay controls from shared widget state
 * and a remembered callback.
 */
package app.battery.vm

import android.content.Context
import app.blindspot.callbacks.OneArgFunction
import app.blindspot.callbacks.TwoArgFunction
import app.device.register.ButtonColors
import app.layout.Arrangement
import app.layout.ColumnLayoutKt
import app.material.NamedMediaApi
import app.repository.VehicleType
import app.resources.ArrowStyle
import app.resources.InstantSchedule
import app.settings2.SettingsUiState
import app.pritarel.ComposeNodeKt
import app.text.TextColors
import androidx.compose.ui.Alignment
import app.ui.FillWidth
import androidx.compose.ui.ModifierCompanion
import app.viewtree.ComposeEmptyKt
import app.viewtree.Composer
import app.viewtree.TextJoiner
import app.viewtree.Updater
import app.widget.WidgetController2
import com.fenvevia.norririx.R
import com.fenvevia.norririx.data.local.entity.ChargeEntity
import com.fenvevia.norririx.data.local.entity.FuelEntity
import com.fenvevia.norririx.data.local.entity.TripEntity

/**
 * target is cast unchecked in each branch, so it must match the kind, or a ClassCastException is
 * thrown on the first invocation.
 */
public class DialogContent(@JvmField public val target: Any?, @JvmField public val kind: Int) : TwoArgFunction<Any?, Any?, Unit> {
    /**
     * p1 is the Composer and p2 holds the change flags.
     */
    public override fun invoke(p1: Any?, p2: Any?) {
        when (kind) {
            0 -> {
                val s = p1 as Composer
                // Skips only when bit 0 is clear, bit 1 is set and the composer allows skipping.
                // For example, p2 = 2 gives 2 and 3 = 2, so it skips; p2 = 3 gives 3, so it always
                // recomposes.
                if (((p2 as Number).toInt() and 3) == 2 && s.skipping) {
                    s.skipToGroupEnd()
                } else {
                    val kwhCharged = (target as ChargeEntity).kwhCharged
                    // A null kwhCharged shows a dash. Otherwise the value is formatted with one
                    // decimal in the default locale (12.34 becomes 12.3) and inserted into the
                    // delete dialog string.
                    NamedMediaApi.text(InstantSchedule.formatted(R.string.charges_delete_dialog_text, arrayOf<Any?>(if (kwhCharged != null) String.format("%.1f", kwhCharged.toDouble()) else "-"), s), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, s, 0, 0, 131070)
                }
            }
            1 -> {
                val s = p1 as Composer
                if (((p2 as Number).toInt() and 3) == 2 && s.skipping) {
                    s.skipToGroupEnd()
                } else {
                    val liters = (target as FuelEntity).liters
                    // Builds the text by joining a fixed prefix, the liters value with one decimal
                    // (or a dash when null) and a litre suffix.
                    NamedMediaApi.text(TextJoiner.join("确认删除这笔加油记录？升数 ", if (liters != null) String.format("%.1f", liters.toDouble()) else "-", " L"), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, s, 0, 0, 131070)
                }
            }
            2 -> {
                val s = p1 as Composer
                if (((p2 as Number).toInt() and 3) == 2 && s.skipping) {
                    s.skipToGroupEnd()
                } else {
                    // Shows the vehicle type's label at 12sp.
                    NamedMediaApi.text((target as VehicleType).label, null, 0L, ButtonColors.sp(12), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, s, 3072, 0, 131062)
                }
            }
            3 -> {
                val s = p1 as Composer
                if (((p2 as Number).toInt() and 3) == 2 && s.skipping) {
                    s.skipToGroupEnd()
                } else {
                    val spacing = Arrangement.spacedBy(10f)
                    val modifier = ModifierCompanion.INSTANCE
                    // A column with 10 spacing holds the body text followed by either the code or
                    // the progress line.
                    val measurePolicy = ColumnLayoutKt.columnMeasurePolicy(spacing, Alignment.Start, s, 6)
                    val compoundKeyHash = s.compoundKeyHash
                    val currentCompositionLocalScope = s.currentCompositionLocalScope()
                    val materializeOf = FillWidth.materialized(s, modifier)
                    val factory = ComposeNodeKt.Constructor
                    s.startNode()
                    if (s.inserting) {
                        s.createNode(factory)
                    } else {
                        s.useNode()
                    }
                    Updater.setValue(ComposeNodeKt.SetMeasurePolicy, s, measurePolicy)
                    Updater.setValue(ComposeNodeKt.SetCompositionLocalMap, s, currentCompositionLocalScope)
                    val setCompositionLocals = ComposeNodeKt.SetResolvedCompositionLocals
                    if (s.inserting || s.rememberedValue() != compoundKeyHash) {
                        TextJoiner.updateKeyHash(compoundKeyHash, s, compoundKeyHash, setCompositionLocals)
                    }
                    Updater.setValue(ComposeNodeKt.SetModifier, s, materializeOf)
                    NamedMediaApi.text(InstantSchedule.string(R.string.settings_share_code_dialog_body, s), null, TextColors.mutedText(s), ButtonColors.sp(13), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, s, 3072, 0, 131058)
                    val settings = target as SettingsUiState
                    // No code yet while the export is still running
                    if (settings.shareCode == null) {
                        // The two branches use separate group keys, so the composer swaps between
                        // them when shareCode changes from null to a value.
                        s.startReplaceableGroup(1351517456)
                        NamedMediaApi.text(InstantSchedule.string(R.string.settings_export_in_progress, s), null, TextColors.mutedText(s), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, s, 0, 0, 131066)
                        s.end(false)
                    } else {
                        s.startReplaceableGroup(1351655747)
                        val shareCode = settings.shareCode!!
                        // Shows the code in the primary text color at 12sp.
                        NamedMediaApi.text(shareCode, null, TextColors.primaryText(s), ButtonColors.sp(12), null, null, null, 0L, null, null, 0L, 0, false, 8, 0, null, null, s, 3072, 3072, 122866)
                        s.end(false)
                    }
                    // Closes the column node that was opened above.
                    s.end(true)
                }
            }
            4 -> {
                val s = p1 as Composer
                if (((p2 as Number).toInt() and 3) == 2 && s.skipping) {
                    s.skipToGroupEnd()
                } else {
                    val distanceKm = (target as TripEntity).distanceKm
                    // Applies the same null-or-one-decimal rule as the charge dialog to the trip
                    // distance.
                    NamedMediaApi.text(InstantSchedule.formatted(R.string.trips_delete_dialog_text, arrayOf<Any?>(if (distanceKm != null) String.format("%.1f", distanceKm.toDouble()) else "-"), s), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, s, 0, 0, 131070)
                }
            }
            else -> {
                val s = p1 as Composer
                if (((p2 as Number).toInt() and 3) == 2 && s.skipping) {
                    s.skipToGroupEnd()
                } else {
                    // Reads the widget's enabled flag and level from shared state on each
                    // composition. enabled must hold a Boolean and level a Number, or the casts
                    // throw.
                    val booleanValue = WidgetController2.enabled.value as Boolean
                    val floatValue = (WidgetController2.level.value as Number).toFloat()
                    s.startReplaceableGroup(-1005092041)
                    val context = target as Context
                    // The callback is rebuilt only when a different Context instance is passed or
                    // nothing has been stored yet. This keeps one callback per context across
                    // recompositions.
                    val contextChanged = s.changedInstance(context)
                    var rememberedValue = s.rememberedValue()
                    if (contextChanged || rememberedValue === ComposeEmptyKt.Empty) {
                        rememberedValue = ArrowStyle(context, 17)
                        s.updateRememberedValue(rememberedValue)
                    }
                    val oneArgFunction = rememberedValue as OneArgFunction
                    s.end(false)
                    // Passes the current flag, the level and the remembered callback to the
                    // overlay controls.
                    ButtonColors.overlayControls(booleanValue, floatValue, oneArgFunction, s, 0)
                }
            }
        }
    }
}

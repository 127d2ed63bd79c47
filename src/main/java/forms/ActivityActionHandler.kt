/*
 * Renders the place-trigger part of an automation form as a two-argument composable lambda. The
 * first argument is the Composer and the second is a number of change flags. The variant field
 * picks the slot. Variant 0 draws a header: the place title alone when an entity is present, or,
 * when entity is null, a column with the title over an empty-state hint. Any other variant draws
 * the entity's name. Every slot may skip its whole body when the flags and the composer allow it,
 * and every slot returns Unit.instance.
 */
package forms

import com.fenvevia.norririx.R
import com.fenvevia.norririx.data.local.entity.PlaceEntity
import core.Unit
import app.blindspot.callbacks.TwoArgFunction
import layout.Arrangement3
import layout.ColumnLayoutKt
import material.TextKt
import app.pritarel.ComposeNodeKt
import app.cluster.AppHelpers
import runtime.Composer
import runtime.NodeUpdater
import runtime.TextJoiner
import theme.TextColors
import ui.Alignments
import ui.ComposedModifier2
import androidx.compose.ui.ModifierCompanion
import unit.CommandIds

/** Composable content for the place trigger; [variant] selects the slot. */
class ActivityActionHandler(@JvmField val entity: PlaceEntity?, @JvmField val variant: Int) : TwoArgFunction {

    /**
     * Both branches cast o1 to Composer and o2 to Number, so callers must pass those types or a
     * ClassCastException is thrown before anything is drawn.
     */
    override fun invoke(o1: Any?, o2: Any?): Any? {
        when (variant) {
            0 -> {
                val composer = o1 as Composer
                // The body is skipped only when the low two bits of the flags equal 2 and the
                // composer reports skipping. Flags of 6 give 6 and 3 = 2, so the body may be
                // skipped. Flags of 7 give 3, so the body is always redrawn.
                if (((o2 as Number).toInt() and 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd()
                } else if (entity != null) {
                    // Each outcome has its own replace group with a distinct key, so switching
                    // between a chosen place and a missing one rebuilds the content instead of
                    // reusing slots laid down by the other branch.
                    composer.startReplaceGroup(-1911003633)
                    val title = AppHelpers.stringResource(R.string.automation_trigger_type_place, composer)
                    val fontSize = CommandIds.sp(13)
                    TextKt.text(title, null, 0L, fontSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer,
                            3072, 0, 131062)
                    composer.endGroup(false)
                } else {
                    // No place chosen yet: title plus a hint
                    composer.startReplaceGroup(-1910865776)
                    val modifier = ModifierCompanion.instance
                    val measurePolicy = ColumnLayoutKt.columnMeasurePolicy(Arrangement3.top, Alignments.start, composer, 0)
                    val keyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap()
                    val materialized = ComposedModifier2.materialize(composer, modifier)
                    val factory = ComposeNodeKt.nodeFactory
                    // This opens a reusable node for the column. A new node is created only while
                    // inserting; otherwise the existing node is reused. The updates that follow
                    // push the measure policy, local map, key hash and modifier onto the node
                    // before any child text is emitted.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    NodeUpdater.update(ComposeNodeKt.setMeasurePolicy, composer, measurePolicy)
                    NodeUpdater.update(ComposeNodeKt.setCompositionLocalMap, composer, localMap)
                    val setKeyHash = ComposeNodeKt.setCompositeKeyHash
                    // The key hash is written only on first insertion or when the remembered value
                    // no longer matches it, so a steady recomposition leaves the node untouched.
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        TextJoiner.updateKeyHash(keyHash, composer, keyHash, setKeyHash)
                    }
                    NodeUpdater.update(ComposeNodeKt.setModifier, composer, materialized)
                    val title = AppHelpers.stringResource(R.string.automation_trigger_type_place, composer)
                    val fontSize = CommandIds.sp(13)
                    // In this empty state the title drops to secondary colour at 13 sp, and the
                    // hint below it uses tertiary colour at 11 sp.
                    TextKt.text(title, null, TextColors.textSecondary(composer), fontSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                            null, composer, 3072, 0, 131058)
                    val hint = AppHelpers.stringResource(R.string.automation_trigger_type_place_empty_hint, composer)
                    val hintFontSize = CommandIds.sp(11)
                    TextKt.text(hint, null, TextColors.textTertiary(composer), hintFontSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                            null, composer, 3072, 0, 131058)
                    // endGroup(true) closes the column node first, then endGroup(false) closes the
                    // enclosing replace group, in the reverse of the order they were opened.
                    composer.endGroup(true)
                    composer.endGroup(false)
                }
                return Unit.instance
            }
            else -> {
                val composer = o1 as Composer
                if (((o2 as Number).toInt() and 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    // This slot requires a non-null entity; the !! assertion throws
                    // NullPointerException when entity is null.
                    TextKt.text(entity!!.name, null, 0L, CommandIds.sp(13), null, null, null, 0L, null, null, 0L, 0, false, 0,
                            0, null, null, composer, 3072, 0, 131062)
                }
                return Unit.instance
            }
        }
    }
}

/*
 * For kind 0, builds a bordered panel from a List in data: a title row with an icon button wired
 * to onAction, then either an empty-state message or a list. Kinds 1 to 3, and any other value,
 * each emit one A1_2.h button whose click callback is built from data and onAction. Every branch
 * first checks the low two bits of arg2. When they equal 2 and composer.D() is true, the branch
 * only calls R. Each callback is kept across calls and rebuilt only when its inputs report a
 * change, so A1_2.h receives the same object while they stay equal.
 */
package app.automation.ui

import U.A1_2
import U.N3_2
import actions.ButtonAction
import android.content.Context
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.fenvevia.norririx.R
import dialogs.DialogComposables
import dialogs.StateSubmitCallback
import settings.SettingsActions
import settings.SettingsCallback
import settings.SettingsComposables
import settings.SettingsModel
import theme.AppColors

/**
 * data and onAction change type with kind: a List and a Function0 for 0, a Function1 and a
 * MutableState for 1, a c.f and a MutableState for 2, a SettingsModel and a MutableState for 3,
 * and a SettingsActions and a Context for any other kind. A mismatch fails at the cast with
 * ClassCastException.
 */
class AutomationJournalPanel(val data: Any?, val kind: Int, val onAction: Any?) : (Any?, Any?) -> Any? {
    override fun invoke(arg1: Any?, arg2: Any?): Any? {
        return when (kind) {
            0 -> {
                val composer = arg1 as X.p_2
                // arg2 must be a Number. Only its low two bits are tested: 2 or 6 can skip the
                // body, while 0, 1 and 3 always run it.
                if (((arg2 as Number).toInt() and 3) == 2 && composer.D()) {
                    composer.R()
                } else {
                    composer.l(LocalContext) as Context
                    val modifier = Modifier
                    val panelSize = androidx.compose.foundation.layout.c_2.c(
                        androidx.compose.foundation.layout.c_2.f(modifier, 0.4f), 0.75f)
                    val background = AppColors.panelBackground(composer)
                    // The same 16f radius shapes both the background and the 1.5f outline, so the
                    // border follows the filled corners.
                    val cornerRadius = 16f
                    val panelModifier = Z.e_2.v(
                        androidx.compose.foundation.a_2.b(panelSize, background, J.e_2.a(cornerRadius)), 1.5f,
                        AppColors.outline(composer), J.e_2.a(cornerRadius))
                    // Panel column node
                    val columnPolicy = D.u_2.a(D.j.c, j0.b_2.r, composer, 0)
                    val columnKeyHash = composer.P
                    val columnLocals = composer.n()
                    val columnModifier = j0.a_2.d(composer, panelModifier)
                    val nodeFactory = H0.i_2.b
                    // Each layout node in this file opens the same way: a0, then m with the shared
                    // factory when O is true or j0 otherwise, then the policy, locals, key hash
                    // and modifier in that order. A later q(true) closes the node, so dropping or
                    // moving either end misaligns every later node.
                    composer.a0()
                    if (composer.O) {
                        composer.m(nodeFactory)
                    } else {
                        composer.j0()
                    }
                    val setMeasurePolicy = H0.i_2.e
                    X.d_2.X(setMeasurePolicy, composer, columnPolicy)
                    val setLocals = H0.i_2.d
                    X.d_2.X(setLocals, composer, columnLocals)
                    val setKeyHash = H0.i_2.f
                    // The key hash is written only when O is true or the value read by M differs
                    // from it, so an unchanged hash is not written again on later passes.
                    if (composer.O || composer.M() != columnKeyHash) {
                        X.q_2.t(columnKeyHash, composer, columnKeyHash, setKeyHash)
                    }
                    val setModifier = H0.i_2.c
                    X.d_2.X(setModifier, composer, columnModifier)
                    // Title row node
                    val titleRowModifier = androidx.compose.foundation.layout.b_2.j(
                        androidx.compose.foundation.layout.c_2.f(modifier, 1.0f), 14f, 12f)
                    val rowAlignment = j0.b_2.p
                    val rowPolicy = D.Y_2.a(D.j.a, rowAlignment, composer, 48)
                    val rowKeyHash = composer.P
                    val rowLocals = composer.n()
                    val rowModifier = j0.a_2.d(composer, titleRowModifier)
                    composer.a0()
                    if (composer.O) {
                        composer.m(nodeFactory)
                    } else {
                        composer.j0()
                    }
                    X.d_2.X(setMeasurePolicy, composer, rowPolicy)
                    X.d_2.X(setLocals, composer, rowLocals)
                    if (composer.O || composer.M() != rowKeyHash) {
                        X.q_2.t(rowKeyHash, composer, rowKeyHash, setKeyHash)
                    }
                    X.d_2.X(setModifier, composer, rowModifier)
                    val rowScope = D.b0_2.a
                    val title = H2.B_2.T(R.string.automation_journal_title, composer)
                    val titleSize = Z2.u_2.H(14)
                    val titleWeight = V0.k.j
                    val titleColor = AppColors.textPrimary(composer)
                    N3_2.b(title, D.b0_2.a(rowScope, modifier, 1.0f), titleColor, titleSize, null, titleWeight, null, 0L,
                        null, null, 0L, 0, false, 0, 0, null, null, composer, 199680, 0, 131024)
                    val buttonModifier = androidx.compose.foundation.layout.c_2.p(modifier, 28f)
                    val iconContent = AutomationComposables.journalIconContent
                    // onAction must be a Function0 here; it is handed to A1_2.e unchanged together
                    // with the 28f size modifier.
                    A1_2.e(onAction as Function0<*>, buttonModifier, false, null, null, iconContent, composer, 196656, 28)
                    // This closes the title row before A1_2.d, so that call sits beside the row
                    // inside the column rather than within it.
                    composer.q(true)
                    A1_2.d(null, 0.0f, AppColors.outline(composer), composer, 0, 3)
                    // A null or non-List data throws here. Zero entries take the message branch;
                    // any other count takes the list branch.
                    val entries = data as List<*>
                    if (entries.isEmpty()) {
                        // Each branch opens with W under its own constant and closes with its own
                        // q(false), so the groups stay paired whichever branch runs.
                        composer.W(-779488497)
                        // Empty-state box node
                        val fillMaxSize = androidx.compose.foundation.layout.c_2.c
                        val boxPolicy = D.o_2.e(j0.b_2.j, false)
                        val boxKeyHash = composer.P
                        val boxLocals = composer.n()
                        val boxModifier = j0.a_2.d(composer, fillMaxSize)
                        composer.a0()
                        if (composer.O) {
                            composer.m(nodeFactory)
                        } else {
                            composer.j0()
                        }
                        X.d_2.X(setMeasurePolicy, composer, boxPolicy)
                        X.d_2.X(setLocals, composer, boxLocals)
                        if (composer.O || composer.M() != boxKeyHash) {
                            X.q_2.t(boxKeyHash, composer, boxKeyHash, setKeyHash)
                        }
                        X.d_2.X(setModifier, composer, boxModifier)
                        N3_2.b(H2.B_2.T(R.string.automation_journal_empty, composer), null,
                            AppColors.textSecondary(composer), Z2.u_2.H(14), null, null, null, 0L, null, null, 0L, 0,
                            false, 0, 0, null, null, composer, 3072, 0, 131058)
                        // The first q(true) closes the message box; the following q(false) closes
                        // the W group opened for this branch.
                        composer.q(true)
                        composer.q(false)
                    } else {
                        composer.W(-779254168)
                        val listModifier = androidx.compose.foundation.layout.b_2.i(modifier, 8f)
                        composer.W(1360338060)
                        // Z2.A_2(2, entries) captures the current list. The lambda is also built
                        // on the first pass, when the read value is Composer.Empty; otherwise the
                        // stored lambda is passed on unchanged.
                        val entriesChanged = composer.i(entries)
                        var listContent = composer.M()
                        // The list content is rebuilt only when the entries change
                        if (entriesChanged || listContent == Composer.Empty) {
                            listContent = Z2.A_2(2, entries)
                            composer.g0(listContent)
                        }
                        val content = listContent as Function1<*, *>
                        composer.q(false)
                        // The cached content lambda and the 8f modifier go to z0.c_2.b. The
                        // closing q(false) then ends the outer W group of this branch.
                        z0.c_2.b(listModifier, null, null, false, null, null, null, false, content, composer, 6, 254)
                        composer.q(false)
                    }
                    // This closes the panel column; both branches have already closed their own
                    // nodes and groups, so nesting is balanced here.
                    composer.q(true)
                }
                Unit
            }
            1 -> {
                val composer = arg1 as X.p_2
                if (((arg2 as Number).toInt() and 3) == 2 && composer.D()) {
                    composer.R()
                } else {
                    composer.W(-84748905)
                    // StateSubmitCallback receives the callback from data, the state from onAction
                    // and the code 1.
                    val callback = data as Function1<*, *>
                    val callbackChanged = composer.g(callback)
                    val state = onAction as MutableState<*>
                    // `or` is not short-circuiting, so both g checks run on every pass even when
                    // the first already reports a change.
                    val changed = callbackChanged or composer.g(state)
                    var onClick = composer.M()
                    if (changed || onClick == Composer.Empty) {
                        onClick = StateSubmitCallback(callback, state, 1)
                        composer.g0(onClick)
                    }
                    val click = onClick as Function0<*>
                    composer.q(false)
                    A1_2.h(click, null, false, null, null, null, null, null, null, DialogComposables.buttonLabel, composer,
                        805306368, 510)
                }
                Unit
            }
            2 -> {
                val composer = arg1 as X.p_2
                if (((arg2 as Number).toInt() and 3) == 2 && composer.D()) {
                    composer.R()
                } else {
                    composer.W(1398173371)
                    // Only target is compared. The MutableState from onAction is captured once
                    // when the ButtonAction is built, alongside code 17.
                    val target = data as c.f
                    val targetChanged = composer.i(target)
                    var onClick = composer.M()
                    if (targetChanged || onClick == Composer.Empty) {
                        onClick = ButtonAction(target, 17, onAction as MutableState<*>)
                        composer.g0(onClick)
                    }
                    val click = onClick as Function0<*>
                    composer.q(false)
                    A1_2.h(click, null, false, null, null, null, null, null, null, SettingsComposables.launchButtonLabel,
                        composer, 805306368, 510)
                }
                Unit
            }
            3 -> {
                val composer = arg1 as X.p_2
                if (((arg2 as Number).toInt() and 3) == 2 && composer.D()) {
                    composer.R()
                } else {
                    composer.W(1398217152)
                    val model = data as SettingsModel
                    // The model alone decides the rebuild. SettingsCallback receives the model,
                    // the state from onAction and code 1.
                    val modelChanged = composer.i(model)
                    var onClick = composer.M()
                    if (modelChanged || onClick == Composer.Empty) {
                        onClick = SettingsCallback(model, onAction as MutableState<*>, 1)
                        composer.g0(onClick)
                    }
                    val click = onClick as Function0<*>
                    composer.q(false)
                    A1_2.h(click, null, false, null, null, null, null, null, null, SettingsComposables.modelButtonLabel,
                        composer, 805306368, 510)
                }
                Unit
            }
            else -> {
                val composer = arg1 as X.p_2
                if (((arg2 as Number).toInt() and 3) == 2 && composer.D()) {
                    composer.R()
                } else {
                    composer.W(1398278916)
                    val actions = data as SettingsActions
                    val actionsChanged = composer.i(actions)
                    // In this branch onAction holds a Context. Both inputs go through i and are
                    // joined with `or`, so both checks always run before ButtonAction is built
                    // with code 18.
                    val context = onAction as Context
                    val changed = actionsChanged or composer.i(context)
                    var onClick = composer.M()
                    if (changed || onClick == Composer.Empty) {
                        onClick = ButtonAction(actions, 18, context)
                        composer.g0(onClick)
                    }
                    val click = onClick as Function0<*>
                    composer.q(false)
                    A1_2.h(click, null, false, null, null, null, null, null, null, SettingsComposables.actionsButtonLabel,
                        composer, 805306368, 510)
                }
                Unit
            }
        }
    }
}

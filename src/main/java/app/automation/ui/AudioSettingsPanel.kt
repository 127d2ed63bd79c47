/*
 * Draws one of several settings-screen blocks, chosen by the Int kind that a constructor fixes.
 * The four untyped fields hold whatever that block needs, and each branch of invoke casts them
 * back to that type. invoke takes a scope, a composer and a change-flag number. Each branch first
 * tests the flags together with composer.D(), and then either calls composer.R() or emits its
 * layout and text calls. Click handlers are small action objects read back with composer.M(); they
 * are rebuilt and stored with composer.g0 only when an input reports a change or the read-back
 * value is X.l_2.a.
 */
package app.automation.ui

import actions.ClickAction
import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.layout.FillElement
import audio.LockSoundStatus
import audio.LockSoundTexts
import app.dradano.ui.DradaNoUiState
import app.dradano.ui.DradaNoViewModel
import callbacks.StatelessAction
import com.fenvevia.norririx.AudioFileGrid
import com.fenvevia.norririx.R
import media.AudioFile
import menu.NumberSelectAction
import pickers.IndexAction
import sections.ControllerAction
import sections.Section
import sections.SectionPreferenceSaver
import sections.SectionSelectAction
import sections.SectionsUi
import sections.SettingsController
import sections.SettingsState
import store.SettingsStore
import theme.AppColors
import toggles.ToggleHandler
import U.A1_2
import U.N3_2
import X.W0_2
import kotlin.reflect.KFunction

/** Composable content blocks of the settings screens; [kind] selects which one is drawn. */
class AudioSettingsPanel : Function3<Any?, Any?, Any?, Any?> {
    /**
     * Kinds 0 to 6 each select their own branch in invoke, and any other value falls to the else
     * branch, which draws the unlock sound card. The first constructor always sets 5 and the List
     * constructor always sets 3; the other two take the kind from the caller.
     */
    val kind: Int
    /**
     * The type depends on kind: an X.Z_2 holder in kinds 0, 1, 2, 3, 5 and the else branch, the
     * version String in kind 4, and the DradaNoViewModel in kind 6. Passing a value of the wrong
     * type for the kind throws ClassCastException only when invoke runs.
     */
    val holder: Any?
    val callback: Any?
    val data: Any?
    val extra: Any?

    constructor(selectedSection: X.Z_2, preferences: SharedPreferences, controller: SettingsController, settingsState: X.Z_2) {
        kind = 5
        holder = selectedSection
        callback = preferences
        data = controller
        extra = settingsState
    }

    /**
     * General constructor with an explicit kind. Because the third parameter is typed Function1, a
     * call that passes a function in that position resolves to this overload rather than the
     * all-Any? one below. The caller must pick a kind whose branch casts each field to the type
     * supplied here.
     */
    constructor(data: Any?, extra: Any?, callback: Function1<*, *>, holder: Any?, kind: Int) {
        this.kind = kind
        this.data = data
        this.extra = extra
        this.callback = callback
        this.holder = holder
    }

    /**
     * Same five values as above, but in the order callback, data, extra, holder, kind. It fits
     * kinds where callback is not a Function1, such as kind 2 (a () -> Unit) or kind 6 (a List).
     */
    constructor(callback: Any?, data: Any?, extra: Any?, holder: Any?, kind: Int) {
        this.kind = kind
        this.callback = callback
        this.data = data
        this.extra = extra
        this.holder = holder
    }

    /**
     * Builds the kind 3 menu. Each Pair in extra becomes one menu item, and its first and second
     * parts must both be Strings or invoke fails on the cast.
     */
    constructor(extra: List<*>, callback: Function1<*, *>, data: SettingsStore, holder: X.Z_2) {
        kind = 3
        this.extra = extra
        this.callback = callback
        this.data = data
        this.holder = holder
    }

    // Card listing the audio files and the currently selected sound.
    private fun renderAudioFileCard(p1: Any?, p2: Any?, p3: Any?): Any {
        // p1 is unused here; only the composer and the change flags are read.
        val composer = p2 as X.p_2
        val changed = (p3 as Number).toInt()
        // The card is drawn unless changed masked with 0x11 equals 16 and composer.D() returns
        // true. For example, changed 16 with D() true only calls composer.R(), while changed 17 or
        // 0 always draws the card.
        if ((changed and 0x11) != 16 || !composer.D()) {
            val modifier = j0.n_2.a
            val fillWidth = androidx.compose.foundation.layout.c_2.f(modifier, 1.0f)
            // The same 16f is used again later as the first padding value of the empty-state
            // panel.
            val padding = 16f
            val padded = androidx.compose.foundation.layout.b_2.i(fillWidth, padding)
            val spacing = D.j.g(10f)
            val start = j0.b_2.r
            val columnPolicy = D.u_2.a(spacing, start, composer, 6)
            // The key is captured before the node starts, so that the check a few steps below can
            // compare it with the value read back from composer.M().
            val columnKey = composer.P
            val columnLocals = composer.n()
            val columnModifier = j0.a_2.d(composer, padded)
            val factory = H0.i_2.b
            // The same node sequence repeats for every column and row in this class:
            // composer.a0(), then composer.m(factory) when composer.O is set or composer.j0()
            // otherwise, then the policy, locals, hash and modifier setters in that fixed order.
            composer.a0()
            if (composer.O) {
                composer.m(factory)
            } else {
                composer.j0()
            }
            val setPolicy = H0.i_2.e
            X.d_2.X(setPolicy, composer, columnPolicy)
            val setLocals = H0.i_2.d
            X.d_2.X(setLocals, composer, columnLocals)
            val setHash = H0.i_2.f
            // The hash step runs only when composer.O is set or the value read from composer.M()
            // differs from the key captured before the node started.
            if (composer.O || composer.M() != columnKey) {
                X.q_2.t(columnKey, composer, columnKey, setHash)
            }
            val setModifier = H0.i_2.c
            X.d_2.X(setModifier, composer, columnModifier)
            val headerModifier = androidx.compose.foundation.layout.c_2.f(modifier, 1.0f)
            val centerVertically = j0.b_2.p
            val headerPolicy = D.Y_2.a(D.j.a, centerVertically, composer, 48)
            val headerKey = composer.P
            val headerLocals = composer.n()
            val headerMaterialized = j0.a_2.d(composer, headerModifier)
            composer.a0()
            if (composer.O) {
                composer.m(factory)
            } else {
                composer.j0()
            }
            X.d_2.X(setPolicy, composer, headerPolicy)
            X.d_2.X(setLocals, composer, headerLocals)
            if (composer.O || composer.M() != headerKey) {
                X.q_2.t(headerKey, composer, headerKey, setHash)
            }
            X.d_2.X(setModifier, composer, headerMaterialized)
            val rowScope = D.b0_2.a
            val titleColor = AppColors.titleColor(composer)
            val titleSize = Z2.u_2.H(15)
            val bold = V0.k.j
            N3_2.b("\u97f3\u6548\u6587\u4ef6", D.b0_2.a(rowScope, modifier, 1.0f), titleColor, titleSize, null, bold,
                    null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 199686, 0, 131024)
            // Each composer.W(...) key is matched by the composer.q(false) that follows its
            // remembered value, and the nesting must stay balanced when steps are added or moved.
            composer.W(-643102434)
            val viewModel = holder as DradaNoViewModel
            // The bound reference is rebuilt when composer.i(viewModel) reports a change or the
            // read-back value is X.l_2.a. Otherwise the earlier reference object is passed to the
            // button again.
            val changedViewModel = composer.i(viewModel)
            var refreshAction = composer.M()
            val empty = X.l_2.a
            if (changedViewModel || refreshAction === empty) {
                val reference = viewModel::refreshAudioFiles
                composer.g0(reference)
                refreshAction = reference
            }
            // The stored KFunction is cast to () -> Unit for A1_2.h, so refreshAudioFiles must be
            // callable with no arguments.
            val refresh = refreshAction as KFunction<*>
            composer.q(false)
            A1_2.h(refresh as () -> Unit, null, false, null, null, null, null, null, null, LockSoundTexts.refreshLabel,
                    composer, 805306368, 510)
            composer.q(true)
            // The card reads the files from callback and the selection from extra. Holder must be
            // the view model, both for the refresh references and for the grid.
            val files = callback as List<*>
            val uiState = extra as DradaNoUiState
            var selectedFile: AudioFile? = null
            // This is a linear search in list order, and the first matching id wins. If
            // selectedFileId is null, nothing matches. For example, with ids [3, 7] and a selected
            // id of 7, the second file is chosen; with a selected id of 9, selectedFile stays
            // null.
            for (item in files) {
                val fileId = (item as AudioFile).id
                val selectedId = uiState.selectedFileId
                if (selectedId != null && fileId == selectedId) {
                    selectedFile = item
                    break
                }
            }
            // Whether selectedName is null decides the label text, its color and its weight
            // further down.
            val selectedName = selectedFile?.name
            val currentModifier = androidx.compose.foundation.layout.c_2.f(modifier, 1.0f)
            val currentPolicy = D.Y_2.a(D.j.a, centerVertically, composer, 48)
            val currentKey = composer.P
            val currentLocals = composer.n()
            val currentMaterialized = j0.a_2.d(composer, currentModifier)
            val innerFactory = H0.i_2.b
            composer.a0()
            if (composer.O) {
                composer.m(innerFactory)
            } else {
                composer.j0()
            }
            val innerSetPolicy = H0.i_2.e
            X.d_2.X(innerSetPolicy, composer, currentPolicy)
            val innerSetLocals = H0.i_2.d
            X.d_2.X(innerSetLocals, composer, currentLocals)
            val innerSetHash = H0.i_2.f
            if (composer.O || composer.M() != currentKey) {
                X.q_2.t(currentKey, composer, currentKey, innerSetHash)
            }
            val innerSetModifier = H0.i_2.c
            X.d_2.X(innerSetModifier, composer, currentMaterialized)
            val secondaryColor = AppColors.secondaryColor(composer)
            val labelSize = Z2.u_2.H(12)
            N3_2.b("\u5f53\u524d\u97f3\u6548\uff1a", null, secondaryColor, labelSize, null, null, null, 0L, null, null,
                    0L, 0, false, 0, 0, null, null, composer, 3078, 0, 131058)
            // The fixed fallback label is used when no file matched.
            val selectedLabel = selectedName ?: "\u672a\u9009\u4e2d"
            composer.W(-643077701)
            // AppColors.success and weight V0.k.j are used only when a file was found. Otherwise
            // the secondary color and V0.k.h are used.
            val selectedColor = if (selectedName != null) AppColors.success else AppColors.secondaryColor(composer)
            composer.q(false)
            val selectedSize = Z2.u_2.H(12)
            val selectedWeight = if (selectedName != null) V0.k.j else V0.k.h
            N3_2.b(selectedLabel, D.b0_2.a(rowScope, modifier, 1.0f), selectedColor, selectedSize, null, selectedWeight,
                    null, 0L, null, null, 0L, 2, false, 2, 0, null, null, composer, 3072, 3120, 120784)
            composer.q(true)
            N3_2.b("\u97f3\u9891\u6587\u4ef6\u76ee\u5f55 /sdcard/norririx/", null, AppColors.secondaryColor(composer),
                    Z2.u_2.H(11), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3078, 0,
                    131058)
            // The choice between the empty panel and the grid reads the List in data, while the
            // grid content below is built from the files in callback.
            if ((data as List<*>).isEmpty()) {
                composer.W(1673981360)
                val boxModifier = androidx.compose.foundation.layout.c_2.f(modifier, 1.0f)
                val panelColor = AppColors.panelColor(composer)
                val corner = 12f
                // The corner value 12f goes to both the fill call and the border call, so both use
                // the same J.e_2.a shape. The 1f border width and the padding of 16f and 8f are
                // applied around them in the order shown.
                val panel = androidx.compose.foundation.layout.b_2.j(Z.e_2.v(androidx.compose.foundation.a_2.b(
                        boxModifier, panelColor, J.e_2.a(corner)), 1f, AppColors.borderColor(composer), J.e_2.a(corner)),
                        padding, 8f)
                val emptyPolicy = D.u_2.a(D.j.c, start, composer, 0)
                val emptyKey = composer.P
                val emptyLocals = composer.n()
                val emptyMaterialized = j0.a_2.d(composer, panel)
                composer.a0()
                if (composer.O) {
                    composer.m(innerFactory)
                } else {
                    composer.j0()
                }
                X.d_2.X(innerSetPolicy, composer, emptyPolicy)
                X.d_2.X(innerSetLocals, composer, emptyLocals)
                if (composer.O || composer.M() != emptyKey) {
                    X.q_2.t(emptyKey, composer, emptyKey, innerSetHash)
                }
                X.d_2.X(innerSetModifier, composer, emptyMaterialized)
                val hintColor = AppColors.secondaryColor(composer)
                val hintSize = Z2.u_2.H(12)
                val hintLineHeight = Z2.u_2.H(17)
                N3_2.b("\u76ee\u5f55\u5185\u6682\u65e0\u97f3\u9891\u6587\u4ef6\u3002\u8bf7\u5c06 ogg / mp3 / wav \u6587\u4ef6\u653e\u5165 /sdcard/norririx/ \u540e\u70b9\u51fb\u300c\u5237\u65b0\u300d\u3002",
                        null, hintColor, hintSize, null, null, null, 0L, null, null, hintLineHeight, 0, false, 0, 0,
                        null, null, composer, 3078, 6, 130034)
                composer.W(-643035010)
                // This second refresh reference lives under its own group key and follows the same
                // rebuild rule as the header one, so the two buttons keep separate stored values.
                val changedEmptyViewModel = composer.i(viewModel)
                var emptyRefreshAction = composer.M()
                if (changedEmptyViewModel || emptyRefreshAction === empty) {
                    emptyRefreshAction = viewModel::refreshAudioFiles
                    composer.g0(emptyRefreshAction)
                }
                val emptyRefresh = emptyRefreshAction as KFunction<*>
                composer.q(false)
                A1_2.h(emptyRefresh as () -> Unit, null, false, null, null, null, null, null, null,
                        LockSoundTexts.emptyRefreshLabel, composer, 805306368, 510)
                composer.q(true)
                composer.q(false)
            } else {
                composer.W(1674861574)
                // The grid gets a 104f value for its columns and is given 232f alongside fill
                // width, with an 8f gap in both directions.
                val columns = F.a_2(104f)
                val gridModifier = androidx.compose.foundation.layout.c_2.h(
                        androidx.compose.foundation.layout.c_2.f(modifier, 1.0f), 232f)
                val gap = 8f
                val verticalSpacing = D.j.g(gap)
                val horizontalSpacing = D.j.g(gap)
                composer.W(-638692301)
                // The grid content is rebuilt if the files, the uiState or the view model reports
                // a change. All three are checked with the non-short-circuit or, so every check
                // runs.
                val invalid = composer.i(files) or composer.g(uiState) or composer.i(viewModel)
                var gridContent = composer.M()
                if (invalid || gridContent === empty) {
                    // AudioFileGrid captures the same three inputs that are checked above. A new
                    // input must be added both here and to the change check, or the grid would
                    // keep stale data.
                    gridContent = AudioFileGrid(files, uiState, viewModel, 4)
                    composer.g0(gridContent)
                }
                val content = gridContent as Function1<*, *>
                composer.q(false)
                s2.t_2.b(columns, gridModifier, null, null, false, verticalSpacing, horizontalSpacing, null, false,
                        content, composer, 1769520, 412)
                composer.q(false)
            }
            composer.q(true)
        } else {
            composer.R()
        }
        return Unit
    }

    /**
     * The kind chosen by the constructor selects the branch. p2 is always cast to the composer and
     * p3 to the change flags, and only kind 5 reads p1.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? = when (kind) {
        // Menu of the numbered options 1 to 4.
        0 -> {
            val composer = p2 as X.p_2
            val changed = (p3 as Number).toInt()
            // This is the same skip test as in the audio card: it skips only when the masked flags
            // equal 16 and composer.D() is true.
            if ((changed and 0x11) == 16 && composer.D()) {
                composer.R()
            } else {
                // Exactly four items are drawn, for the numbers 1, 2, 3 and 4, and each has its
                // own label and action.
                for (number in 1..4) {
                    val label = f0.g_2.b(-214213328, NumberLabel(number), composer)
                    composer.W(58756593)
                    val onSelect = callback as Function1<*, *>
                    val changedCallback = composer.g(onSelect)
                    val store = data as SettingsStore
                    // The number is part of the change check through composer.e, so each item's
                    // action is tied to its own number.
                    val invalid = changedCallback or composer.g(store) or composer.e(number)
                    val context = extra as Context
                    val invalidAll = invalid or composer.i(context)
                    var action = composer.M()
                    if (invalidAll || action === X.l_2.a) {
                        // Each action receives the select callback, the store, its number, the
                        // Context and the holder.
                        val created = NumberSelectAction(onSelect, store, number, context, holder as X.Z_2)
                        composer.g0(created)
                        action = created
                    }
                    val onClick = action as () -> Unit
                    composer.q(false)
                    U.q_2.b(label, onClick, null, null, null, false, null, null, null, composer, 6, 508)
                }
            }
            Unit
        }

        // Option menu; a header item is shown whenever the group label changes.
        1 -> {
            val composer = p2 as X.p_2
            val changed = (p3 as Number).toInt()
            if ((changed and 0x11) == 16 && composer.D()) {
                composer.R()
            } else {
                // previousHeader starts empty, so a first group label of "" counts as unchanged
                // and no header item is drawn for it.
                var previousHeader = ""
                var index = 0
                // data and extra are parallel: extra[index] is read for every item of data, so
                // extra needs at least as many entries as data or an IndexOutOfBoundsException is
                // thrown. For example, labels [a, b, c] with groups [G1, G1, G2] draw header G1,
                // then a and b, then header G2, then c.
                for (item in data as ArrayList<*>) {
                    val nextIndex = index + 1
                    val label = item as String
                    var header = (extra as ArrayList<*>)[index] as String
                    composer.W(492159677)
                    val sameHeader = header == previousHeader
                    val empty = X.l_2.a
                    if (!sameHeader) {
                        val headerText = f0.g_2.b(541614691, TextLabel(header, 1), composer)
                        composer.W(-1384999910)
                        var headerAction = composer.M()
                        // The header action has no inputs to check, so it is built only when the
                        // read-back value is X.l_2.a and is reused after that.
                        if (headerAction === empty) {
                            headerAction = StatelessAction(13)
                            composer.g0(headerAction)
                        }
                        val onHeaderClick = headerAction as () -> Unit
                        composer.q(false)
                        U.q_2.b(headerText, onHeaderClick, null, null, null, false, null, null, null, composer, 196662,
                                476)
                    } else {
                        // This branch runs only when the header equals previousHeader, so the
                        // assignment does not change which label is compared next.
                        header = previousHeader
                    }
                    composer.q(false)
                    val itemText = f0.g_2.b(1801405598, TextLabel(label, 2), composer)
                    composer.W(-1384993189)
                    val onSelect = callback as Function1<*, *>
                    // The action is rebuilt when the callback or the index changes. IndexAction
                    // receives the zero-based index, not the label.
                    val invalid = composer.g(onSelect) or composer.e(index)
                    var action = composer.M()
                    if (invalid || action === empty) {
                        action = IndexAction(index, 2, onSelect, holder as X.Z_2)
                        composer.g0(action)
                    }
                    val onClick = action as () -> Unit
                    composer.q(false)
                    U.q_2.b(itemText, onClick, null, null, null, false, null, null, null, composer, 6, 508)
                    index = nextIndex
                    // Updating after the item is drawn makes the next item compare against this
                    // item's group, which is what keeps consecutive items in one group under a
                    // single header.
                    previousHeader = header
                }
            }
            Unit
        }

        // Menu with three fixed actions.
        2 -> {
            val composer = p2 as X.p_2
            val changed = (p3 as Number).toInt()
            if ((changed and 0x11) == 16 && composer.D()) {
                composer.R()
            } else {
                val firstText = MenuItems.firstText
                composer.W(592931384)
                val firstAction = callback as () -> Unit
                val changedFirst = composer.g(firstAction)
                var firstRemembered = composer.M()
                val empty = X.l_2.a
                // All three items pass the same holder, so each MenuAction is built with both its
                // own action and this shared holder.
                val expanded = holder as X.Z_2
                if (changedFirst || firstRemembered === empty) {
                    // The numbers 19, 20 and 21 are what distinguish the three MenuAction objects.
                    // Each is rebuilt only when its own action reports a change.
                    firstRemembered = MenuAction(firstAction, expanded, 19)
                    composer.g0(firstRemembered)
                }
                val onFirst = firstRemembered as () -> Unit
                composer.q(false)
                U.q_2.b(firstText, onFirst, null, MenuItems.firstIcon, null, false, null, null, null, composer, 3078,
                        500)
                val secondText = MenuItems.secondText
                composer.W(592942589)
                val secondAction = data as () -> Unit
                val changedSecond = composer.g(secondAction)
                var secondRemembered = composer.M()
                if (changedSecond || secondRemembered === empty) {
                    secondRemembered = MenuAction(secondAction, expanded, 20)
                    composer.g0(secondRemembered)
                }
                val onSecond = secondRemembered as () -> Unit
                composer.q(false)
                U.q_2.b(secondText, onSecond, null, MenuItems.secondIcon, null, false, null, null, null, composer, 3078,
                        500)
                val thirdText = MenuItems.thirdText
                composer.W(592954938)
                val thirdAction = extra as () -> Unit
                val changedThird = composer.g(thirdAction)
                var thirdRemembered = composer.M()
                if (changedThird || thirdRemembered === empty) {
                    thirdRemembered = MenuAction(thirdAction, expanded, 21)
                    composer.g0(thirdRemembered)
                }
                val onThird = thirdRemembered as () -> Unit
                composer.q(false)
                U.q_2.b(thirdText, onThird, null, MenuItems.thirdIcon, null, false, null, null, null, composer, 3078,
                        500)
            }
            Unit
        }

        // Menu of key/label pairs.
        3 -> {
            val composer = p2 as X.p_2
            val changed = (p3 as Number).toInt()
            if ((changed and 0x11) == 16 && composer.D()) {
                composer.R()
            } else {
                // Items follow the order of the list. Both the key and the label take part in the
                // change check, so changing either one rebuilds that item's action.
                for (entry in extra as List<*>) {
                    val pair = entry as Pair<*, *>
                    val key = pair.first as String
                    val label = pair.second as String
                    val text = f0.g_2.b(690064118, TextLabel(label, 7), composer)
                    composer.W(1877316789)
                    val onSelect = callback as Function1<*, *>
                    val changedCallback = composer.g(onSelect)
                    val store = data as SettingsStore
                    val invalid = changedCallback or composer.g(store) or composer.g(key) or composer.g(label)
                    var action = composer.M()
                    if (invalid || action === X.l_2.a) {
                        // KeyValueAction receives the callback, the store, the key, the label and
                        // the holder.
                        action = KeyValueAction(onSelect, store, key, label, holder as X.Z_2)
                        composer.g0(action)
                    }
                    val onClick = action as () -> Unit
                    composer.q(false)
                    U.q_2.b(text, onClick, null, null, null, false, null, null, null, composer, 6, 508)
                }
            }
            Unit
        }

        // Section navigation card with the version footer.
        4 -> {
            val composer = p2 as X.p_2
            val changed = (p3 as Number).toInt()
            if ((changed and 0x11) != 16 || !composer.D()) {
                val modifier = j0.n_2.a
                val fillMaxSize: FillElement = androidx.compose.foundation.layout.c_2.c
                val wideGap = 12f
                val narrowGap = 8f
                // The padding is built from fillMaxSize with the 8f and 12f values. The 12f value
                // is reused for the label padding and the footer padding.
                val padded = androidx.compose.foundation.layout.b_2.j(fillMaxSize, narrowGap, wideGap)
                val top = D.j.c
                val start = j0.b_2.r
                val columnPolicy = D.u_2.a(top, start, composer, 0)
                val columnKey = composer.P
                val columnLocals = composer.n()
                val columnModifier = j0.a_2.d(composer, padded)
                val factory = H0.i_2.b
                composer.a0()
                if (composer.O) {
                    composer.m(factory)
                } else {
                    composer.j0()
                }
                val setPolicy = H0.i_2.e
                X.d_2.X(setPolicy, composer, columnPolicy)
                val setLocals = H0.i_2.d
                X.d_2.X(setLocals, composer, columnLocals)
                val setHash = H0.i_2.f
                if (composer.O || composer.M() != columnKey) {
                    X.q_2.t(columnKey, composer, columnKey, setHash)
                }
                val setModifier = H0.i_2.c
                X.d_2.X(setModifier, composer, columnModifier)
                // The inner list column wraps the modifier with D.x_2.c before the fill and the
                // Z.e_2.V call, so the section list and the footer share the outer column.
                val scrollModifier = Z.e_2.V(androidx.compose.foundation.layout.c_2.f(D.x_2.c(modifier), 1.0f),
                        Z.e_2.P(composer))
                val listPolicy = D.u_2.a(top, start, composer, 0)
                val listKey = composer.P
                val listLocals = composer.n()
                val listModifier = j0.a_2.d(composer, scrollModifier)
                composer.a0()
                if (composer.O) {
                    composer.m(factory)
                } else {
                    composer.j0()
                }
                X.d_2.X(setPolicy, composer, listPolicy)
                X.d_2.X(setLocals, composer, listLocals)
                if (composer.O || composer.M() != listKey) {
                    X.q_2.t(listKey, composer, listKey, setHash)
                }
                X.d_2.X(setModifier, composer, listModifier)
                val sectionsLabel = H2.B_2.T(R.string.settings_rail_sections_label, composer)
                val labelColor = AppColors.secondaryColor(composer)
                val labelSize = Z2.u_2.H(10)
                val bold = V0.k.j
                N3_2.b(sectionsLabel, androidx.compose.foundation.layout.b_2.j(modifier, wideGap, 4f), labelColor,
                        labelSize, null, bold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 199728, 0,
                        131024)
                composer.W(544757205)
                val empty = X.l_2.a
                // Items follow the order of Section.all. Selection uses identity (===), so only
                // the exact Section instance held in extra is drawn as selected.
                for (section in Section.all) {
                    val selected = section === (extra as Section)
                    composer.W(-1064449143)
                    val onSectionSelected = callback as Function1<*, *>
                    val invalid = composer.g(onSectionSelected) or composer.g(section)
                    var action = composer.M()
                    if (invalid || action === empty) {
                        // A SectionSelectAction is rebuilt when the callback or the section
                        // changes, and each section gets its own.
                        action = SectionSelectAction(onSectionSelected, section, 1)
                        composer.g0(action)
                    }
                    val onClick = action as () -> Unit
                    composer.q(false)
                    SectionsUi.SectionRailItem(section, selected, onClick, composer, 384)
                }
                composer.q(false)
                composer.q(true)
                // A1_2.d is drawn between the section list and the version footer, using the
                // divider color.
                A1_2.d(null, 0.0f, AppColors.dividerColor(composer), composer, 0, 3)
                val footerModifier = androidx.compose.foundation.layout.b_2.j(
                        androidx.compose.foundation.layout.c_2.f(modifier, 1.0f), wideGap, narrowGap)
                composer.W(-1323911352)
                val onFooterClick = data as () -> Unit
                val changedFooter = composer.g(onFooterClick)
                var footerAction = composer.M()
                if (changedFooter || footerAction === empty) {
                    // ClickAction wraps the footer callback with 24 and is rebuilt only when that
                    // callback changes.
                    footerAction = ClickAction(onFooterClick, 24)
                    composer.g0(footerAction)
                }
                val footerClick = footerAction as () -> Unit
                composer.q(false)
                // footerClick is passed together with footerModifier and false, null and 7 into
                // a_2.f, and the result becomes the footer row's modifier.
                val clickableFooter = androidx.compose.foundation.a_2.f(footerModifier, false, null, footerClick, 7)
                val centerVertically = j0.b_2.p
                val footerPolicy = D.Y_2.a(D.j.a, centerVertically, composer, 48)
                val footerKey = composer.P
                val footerLocals = composer.n()
                val footerMaterialized = j0.a_2.d(composer, clickableFooter)
                val footerFactory = H0.i_2.b
                composer.a0()
                if (composer.O) {
                    composer.m(footerFactory)
                } else {
                    composer.j0()
                }
                X.d_2.X(H0.i_2.e, composer, footerPolicy)
                X.d_2.X(H0.i_2.d, composer, footerLocals)
                val footerSetHash = H0.i_2.f
                if (composer.O || composer.M() != footerKey) {
                    X.q_2.t(footerKey, composer, footerKey, footerSetHash)
                }
                X.d_2.X(H0.i_2.c, composer, footerMaterialized)
                // The version text is "v" followed by holder, so a holder of "1.4" shows as
                // "v1.4". holder must be a String here.
                N3_2.b("v" + (holder as String), null, AppColors.secondaryColor(composer), Z2.u_2.H(11), null, null,
                        null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131058)
                composer.q(true)
                composer.q(true)
            } else {
                composer.R()
            }
            Unit
        }

        // Settings layout: tabs above the content when narrower than 600, a side rail otherwise.
        5 -> {
            val scope = p1 as D.t_2
            val composer = p2 as X.p_2
            val changed = (p3 as Number).toInt()
            // The scope bits are filled in only when changed masked with 6 is 0. For example,
            // changed 0 with composer.g(scope) true gives dirty 4, and changed 16 with it false
            // gives 18.
            val dirty = if ((changed and 6) == 0) changed or (if (composer.g(scope)) 4 else 2) else changed
            // The mask is 0x13 here because it also covers the scope bits. A dirty value of 18
            // skips when composer.D() is true, while 4 or 20 always draws.
            if ((dirty and 0x13) == 18 && composer.D()) {
                composer.R()
            } else {
                // The width from scope.a() is compared with 600f. For example, 599.5 gives a
                // negative result and takes the tab branch, while exactly 600 returns 0 and takes
                // the rail branch.
                val widthComparison = scope.a().compareTo(600f)
                val empty = X.l_2.a
                val controller = data as SettingsController
                val modifier = j0.n_2.a
                val settingsState: W0_2 = extra as X.Z_2
                val preferences = callback as SharedPreferences
                val selectedSection = holder as X.Z_2
                if (widthComparison < 0) {
                    composer.W(912326965)
                    // The narrow layout is a single column with 12f spacing: tabs first, then the
                    // content, which fills the remaining space.
                    val columnModifier = androidx.compose.foundation.layout.c_2.c(
                            androidx.compose.foundation.layout.c_2.f(modifier, 1.0f), 1.0f)
                    val columnPolicy = D.u_2.a(D.j.g(12f), j0.b_2.r, composer, 6)
                    val columnKey = composer.P
                    val columnLocals = composer.n()
                    val columnMaterialized = j0.a_2.d(composer, columnModifier)
                    val factory = H0.i_2.b
                    composer.a0()
                    if (composer.O) {
                        composer.m(factory)
                    } else {
                        composer.j0()
                    }
                    X.d_2.X(H0.i_2.e, composer, columnPolicy)
                    X.d_2.X(H0.i_2.d, composer, columnLocals)
                    val setHash = H0.i_2.f
                    if (composer.O || composer.M() != columnKey) {
                        X.q_2.t(columnKey, composer, columnKey, setHash)
                    }
                    X.d_2.X(H0.i_2.c, composer, columnMaterialized)
                    val section = selectedSection.value as Section
                    val summary = (settingsState.value as SettingsState).summary
                    composer.W(-371513762)
                    // The saver is rebuilt when the section holder or the preferences change. It
                    // is built with 4 here and with 5 in the wide branch, so the two branches
                    // store different saver objects.
                    val invalid = composer.g(selectedSection) or composer.i(preferences)
                    var sectionSaver = composer.M()
                    if (invalid || sectionSaver === empty) {
                        sectionSaver = SectionPreferenceSaver(preferences, selectedSection, 4)
                        composer.g0(sectionSaver)
                    }
                    val onSectionSelected = sectionSaver as Function1<*, *>
                    composer.q(false)
                    composer.W(-371506966)
                    val changedController = composer.i(controller)
                    var controllerAction = composer.M()
                    if (changedController || controllerAction === empty) {
                        // The controller action is built with 2 here and with 3 in the wide
                        // branch, and is rebuilt only when the controller reports a change.
                        controllerAction = ControllerAction(controller, 2)
                        composer.g0(controllerAction)
                    }
                    val onAction = controllerAction as () -> Unit
                    composer.q(false)
                    SectionsUi.SectionTabs(section, summary, onSectionSelected, onAction, composer, 0)
                    // The content reads both holder values again instead of reusing the section
                    // and summary locals.
                    SectionsUi.SectionContent(selectedSection.value as Section, settingsState.value as SettingsState,
                            controller, androidx.compose.foundation.layout.c_2.f(D.x_2.c(modifier), 1.0f), composer, 0)
                    composer.q(true)
                    composer.q(false)
                } else {
                    composer.W(913348756)
                    val rowModifier = androidx.compose.foundation.layout.c_2.c(
                            androidx.compose.foundation.layout.c_2.u(modifier, Float.NaN, 1280f), 1.0f)
                    val rowPolicy = D.Y_2.a(D.j.g(16f), j0.b_2.o, composer, 6)
                    val rowKey = composer.P
                    val rowLocals = composer.n()
                    val rowMaterialized = j0.a_2.d(composer, rowModifier)
                    val factory = H0.i_2.b
                    composer.a0()
                    if (composer.O) {
                        composer.m(factory)
                    } else {
                        composer.j0()
                    }
                    X.d_2.X(H0.i_2.e, composer, rowPolicy)
                    X.d_2.X(H0.i_2.d, composer, rowLocals)
                    val setHash = H0.i_2.f
                    if (composer.O || composer.M() != rowKey) {
                        X.q_2.t(rowKey, composer, rowKey, setHash)
                    }
                    X.d_2.X(H0.i_2.c, composer, rowMaterialized)
                    val rowScope = D.b0_2.a
                    val section = selectedSection.value as Section
                    val summary = (settingsState.value as SettingsState).summary
                    composer.W(-371481090)
                    val invalid = composer.g(selectedSection) or composer.i(preferences)
                    var sectionSaver = composer.M()
                    if (invalid || sectionSaver === empty) {
                        sectionSaver = SectionPreferenceSaver(preferences, selectedSection, 5)
                        composer.g0(sectionSaver)
                    }
                    val onSectionSelected = sectionSaver as Function1<*, *>
                    composer.q(false)
                    composer.W(-371474294)
                    val changedController = composer.i(controller)
                    var controllerAction = composer.M()
                    if (changedController || controllerAction === empty) {
                        controllerAction = ControllerAction(controller, 3)
                        composer.g0(controllerAction)
                    }
                    val onAction = controllerAction as () -> Unit
                    composer.q(false)
                    // The rail is given 216f and then combined with fillMaxSize through .d. The
                    // content takes the row weight call with 1.0f, so it receives the rest of the
                    // width.
                    val railModifier = androidx.compose.foundation.layout.c_2.t(modifier, 216f)
                    val fillMaxSize: FillElement = androidx.compose.foundation.layout.c_2.c
                    SectionsUi.SectionRail(section, summary, onSectionSelected, onAction, railModifier.d(fillMaxSize),
                            composer, 24576)
                    SectionsUi.SectionContent(selectedSection.value as Section, settingsState.value as SettingsState,
                            controller, D.b0_2.a(rowScope, modifier, 1.0f).d(fillMaxSize), composer, 0)
                    composer.q(true)
                    composer.q(false)
                }
            }
            Unit
        }

        // Kind 6 is drawn by renderAudioFileCard, which receives the same three arguments.
        6 -> renderAudioFileCard(p1, p2, p3)

        // Unlock sound card: switch, service status, audio folder and last message.
        else -> {
            val composer = p2 as X.p_2
            val changed = (p3 as Number).toInt()
            // This is the same skip test as the other branches: it skips only when the masked
            // flags equal 16 and composer.D() is true.
            if ((changed and 0x11) == 16 && composer.D()) {
                composer.R()
            } else {
                val modifier = j0.n_2.a
                val padded = androidx.compose.foundation.layout.b_2.i(
                        androidx.compose.foundation.layout.c_2.f(modifier, 1.0f), 16f)
                val columnPolicy = D.u_2.a(D.j.g(10f), j0.b_2.r, composer, 6)
                val columnKey = composer.P
                val columnLocals = composer.n()
                val columnMaterialized = j0.a_2.d(composer, padded)
                val factory = H0.i_2.b
                composer.a0()
                if (composer.O) {
                    composer.m(factory)
                } else {
                    composer.j0()
                }
                val setPolicy = H0.i_2.e
                X.d_2.X(setPolicy, composer, columnPolicy)
                val setLocals = H0.i_2.d
                X.d_2.X(setLocals, composer, columnLocals)
                val setHash = H0.i_2.f
                if (composer.O || composer.M() != columnKey) {
                    X.q_2.t(columnKey, composer, columnKey, setHash)
                }
                val setModifier = H0.i_2.c
                X.d_2.X(setModifier, composer, columnMaterialized)
                val centerVertically = j0.b_2.p
                val rowPolicy = D.Y_2.a(D.j.a, centerVertically, composer, 48)
                val rowKey = composer.P
                val rowLocals = composer.n()
                val rowMaterialized = j0.a_2.d(composer, modifier)
                composer.a0()
                if (composer.O) {
                    composer.m(factory)
                } else {
                    composer.j0()
                }
                X.d_2.X(setPolicy, composer, rowPolicy)
                X.d_2.X(setLocals, composer, rowLocals)
                if (composer.O || composer.M() != rowKey) {
                    X.q_2.t(rowKey, composer, rowKey, setHash)
                }
                X.d_2.X(setModifier, composer, rowMaterialized)
                val rowScope = D.b0_2.a
                val titleColor = AppColors.titleColor(composer)
                val titleSize = Z2.u_2.H(15)
                val bold = V0.k.j
                N3_2.b("\u89e3\u9501\u8f66\u97f3\u6548", D.b0_2.a(rowScope, modifier, 1.0f), titleColor, titleSize,
                        null, bold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 199686, 0, 131024)
                // All three status flags come from one LockSoundStatus, so the switch, the service
                // text and the location text all reflect the same snapshot.
                val status = data as LockSoundStatus
                val enabled = status.enabled
                composer.W(-1169096953)
                val onToggle = callback as Function1<*, *>
                val changedToggle = composer.g(onToggle)
                var toggleAction = composer.M()
                // The holder is shared: ToggleHandler receives it, and the message text at the
                // bottom reads its value.
                val errorMessage = holder as X.Z_2
                if (changedToggle || toggleAction === X.l_2.a) {
                    // The handler is built with 6 and the shared holder, and is rebuilt only when
                    // the toggle callback changes.
                    toggleAction = ToggleHandler(onToggle, errorMessage, 6)
                    composer.g0(toggleAction)
                }
                val onCheckedChange = toggleAction as (Boolean) -> Unit
                composer.q(false)
                androidx.compose.material3.a_2.a(enabled, onCheckedChange, null, null, false, null, null, composer, 0,
                        124)
                composer.q(true)
                N3_2.b("\u9501\u8f66\uff08\u9700\u53cc\u95ea\u786e\u8ba4\uff09/\u89e3\u9501\u65f6\u81ea\u52a8\u5728\u8f66\u5916\u5587\u53ed\u64ad\u653e\u6240\u9009\u97f3\u9891\u3002",
                        null, AppColors.secondaryColor(composer), Z2.u_2.H(11), null, null, null, 0L, null, null,
                        Z2.u_2.H(16), 0, false, 0, 0, null, null, composer, 3078, 6, 130034)
                val serviceRunning = status.serviceRunning
                // The text has three cases, checked in order: running gives the first string,
                // otherwise enabled gives the second, otherwise the third. The color is success
                // only when the service is running. For example, running false with enabled true
                // gives the second string in the warning color.
                N3_2.b(if (serviceRunning)
                            "\u9501\u8f66\u68c0\u6d4b\u670d\u52a1\uff1a\u8fd0\u884c\u4e2d\uff08\u5f00\u5173\u5df2\u5f00\uff09"
                        else if (status.enabled)
                            "\u9501\u8f66\u68c0\u6d4b\u670d\u52a1\uff1a\u542f\u52a8\u4e2d/\u5df2\u505c\u6b62\uff08\u67e5\u770b\u65e5\u5fd7\uff09"
                        else
                            "\u9501\u8f66\u68c0\u6d4b\u670d\u52a1\uff1a\u672a\u8fd0\u884c\uff08\u9700\u5148\u6253\u5f00\u4e0a\u65b9\u5f00\u5173\uff09",
                        null, if (serviceRunning) AppColors.success else AppColors.warning, Z2.u_2.H(12), null, V0.k.i,
                        null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 199680, 0, 131026)
                val directoryCreated = status.directoryCreated
                // The suffix added to the fixed location text depends only on directoryCreated.
                val location = "\u97f3\u9891\u6587\u4ef6\u4f4d\u7f6e\uff1a/sdcard/norririx/" +
                        (if (directoryCreated) "\uff08\u5df2\u81ea\u52a8\u521b\u5efa\uff09"
                        else "\uff08\u672a\u521b\u5efa\uff0c\u9700\u5b58\u50a8/ADB \u6743\u9650\uff09")
                composer.W(1589806935)
                // The accent color is used when the directory exists, and the warning color
                // otherwise.
                val locationColor = if (directoryCreated) AppColors.accentColor(composer) else AppColors.warning
                composer.q(false)
                N3_2.b(location, null, locationColor, Z2.u_2.H(12), null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, null, composer, 3072, 0, 131058)
                val actionLabel = LockSoundTexts.actionLabel
                // Unlike the other handlers, this action is passed to A1_2.h directly, without
                // being stored and read back.
                A1_2.h(extra as () -> Unit, null, false, null, null, null, null, null, null, actionLabel, composer,
                        805306368, 510)
                // The holder value must be a String or null. The warning-colored message is drawn
                // only when it is non-null.
                val message = errorMessage.value as String?
                composer.W(1589815298)
                if (message != null) {
                    N3_2.b(message, null, AppColors.warning, Z2.u_2.H(12), null, null, null, 0L, null, null, 0L, 0,
                            false, 0, 0, null, null, composer, 3072, 0, 131058)
                }
                composer.q(false)
                composer.q(true)
            }
            Unit
        }
    }
}

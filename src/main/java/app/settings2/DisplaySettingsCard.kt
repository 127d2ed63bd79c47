package app.settings2

import D.x_2
import U.A1_2
import X.Z_2
import X.p_2
import actions.SettingsAction
import android.content.Context
import com.fenvevia.norririx.R
import dialogs.ProjectionConfirmContent
import handlers.ContextStateAction
import handlers.StateContent
import handlers.StateSetter
import theme.AppColors
import widgets.SettingWidgets

class DisplaySettingsCard(
    val context: Context,
    val prefs: H2.e_2,
    val directUnsupported: Boolean,
    val onSliderDone: I4.a_2<v4.o_2>,
    val isVirtualDisplay: Z_2<Boolean>,
    val showDirectSection: Z_2<Boolean>,
    val rebootRequired: Z_2<Boolean>,
    val showProjectionHelp: Z_2<Boolean>,
    val showDisplaySettings: Z_2<Boolean>,
    val keyCode: Z_2<Int>,
    val keyBinding: Z_2<Boolean>,
    val appName: Z_2<String>,
    val appNameState: Z_2<Boolean>,
    val widthPercent: Z_2<Int>,
    val heightPercent: Z_2<Int>,
    val offsetXPercent: Z_2<Int>,
    val offsetYPercent: Z_2<Int>,
    val scalePercent: Z_2<Int>,
) : I4.f<x_2, p_2, Int, v4.o_2> {

    /**
     * Builds the whole card: mode selector, optional help and confirmation dialog, key row, app
     * row, then the size, offset and scale sliders. Every composer.W(key) below is closed by a
     * composer.q(false) before the next W. A conditional moved out of its pair, or a reused key,
     * breaks that pairing.
     */
    override fun c(scope: x_2, composer: p_2, changed: Int): v4.o_2 {
        // Nothing changed and the composer allows skipping: keep the previous content.
        if ((changed and 0x11) == 16 && composer.D()) {
            com.fenvevia.norririx.R()
        } else {
            val title = H2.B_2.T(R.string.settings_projection_mode_title, composer)
            val options = listOf(
                H2.B_2.T(R.string.settings_projection_mode_vd, composer),
                H2.B_2.T(R.string.settings_projection_mode_direct, composer),
            )
            val selectedIndex = if (isVirtualDisplay.value) 1 else 0
            composer.W(-418580908)
            val empty = X.l_2.a
            // `or` does not short-circuit, so both composer.i calls always run, even when context
            // already reports a change.
            val keysChanged = composer.i(context) or composer.i(prefs)
            var onModeSelected = composer.M()
            // The mode callback is rebuilt when context or prefs change or the value from M() is
            // the empty marker. Otherwise the earlier instance is reused.
            if (keysChanged || onModeSelected == empty) {
                onModeSelected = SettingsAction(context, prefs, isVirtualDisplay, showDirectSection, rebootRequired, 2)
                composer.g0(onModeSelected)
            }
            // This callback has no key check, so once created it is reused on every later pass.
            var onHelpClick = D.W_2.h(-418557851, composer, false)
            if (onHelpClick == empty) {
                onHelpClick = FlagResetAction(showProjectionHelp, 22)
                composer.g0(onHelpClick)
            }
            composer.q(false)
            SettingWidgets.SettingOptionSelector(
                title,
                null,
                options,
                selectedIndex,
                onModeSelected as I4.c_2<Int, v4.o_2>,
                false,
                onHelpClick as I4.a_2<v4.o_2>,
                composer,
                1572864,
                34,
            )
            composer.W(-418556103)
            // The help text depends only on showProjectionHelp, not on which mode is selected.
            if (showProjectionHelp.value) {
                SettingWidgets.SettingHelpText(H2.B_2.T(R.string.settings_projection_mode_help, composer), composer, 0)
            }
            composer.q(false)
            composer.W(-418550797)
            // The confirmation dialog stays while showDirectSection is true. Both onDismiss and
            // the dismiss button are built on that same state.
            if (showDirectSection.value) {
                val containerColor = AppColors.dialogContainer(composer)
                composer.W(-418549404)
                var onDismiss = composer.M()
                if (onDismiss == empty) {
                    onDismiss = FlagResetAction(showDirectSection, 23)
                    composer.g0(onDismiss)
                }
                composer.q(false)
                val confirmButton = f0.g_2.b(
                    525921418,
                    ProjectionConfirmContent(context, prefs, showDirectSection, isVirtualDisplay),
                    composer,
                )
                val dismissButton = f0.g_2.b(1131696200, StateContent(showDirectSection, 7), composer)
                A1_2.a(
                    onDismiss as I4.a_2<v4.o_2>,
                    confirmButton,
                    null,
                    dismissButton,
                    null,
                    ProjectionDialogTexts.title,
                    ProjectionDialogTexts.text,
                    null,
                    containerColor,
                    0L,
                    0L,
                    0L,
                    0.0f,
                    null,
                    composer,
                    1772598,
                    0,
                    16020,
                )
            }
            composer.q(false)
            composer.W(-418502014)
            // This hint appears only in virtual display mode when direct is unsupported or a
            // reboot is pending. The unsupported hint wins when both hold.
            if (isVirtualDisplay.value && (directUnsupported || rebootRequired.value)) {
                SettingWidgets.SettingHelpText(
                    H2.B_2.T(
                        if (directUnsupported) R.string.cluster_direct_unsupported_hint else R.string.settings_cluster_direct_reboot_hint,
                        composer,
                    ),
                    composer,
                    0,
                )
            }
            composer.q(false)
            composer.W(-418489078)
            if (showDisplaySettings.value) {
                SettingWidgets.SettingGapNormal(0, composer)
                val buttonTitle = H2.B_2.T(R.string.settings_display_button_title, composer)
                composer.W(-418482237)
                // Any negative key code shows the fixed placeholder label instead of a looked-up
                // key name.
                val bindingLabel = if (keyCode.value < 0) "未设置" else KeyLabels.keyName(keyCode.value, composer)
                var onSetKey = D.W_2.h(-418479400, composer, false)
                if (onSetKey == empty) {
                    onSetKey = FlagResetAction(keyBinding, 24)
                    composer.g0(onSetKey)
                }
                composer.q(false)
                composer.W(-418477571)
                // Keyed on context only. A change in keyCode does not rebuild onClearKey, because
                // it is handed the keyCode state object itself.
                val contextChanged = composer.i(context)
                var onClearKey = composer.M()
                if (contextChanged || onClearKey == empty) {
                    onClearKey = ContextStateAction(context, keyCode, 4)
                    composer.g0(onClearKey)
                }
                composer.q(false)
                SettingWidgets.SettingValueItem(
                    buttonTitle,
                    "点击设置按键；长按清除所选按键回到未设置",
                    bindingLabel,
                    onSetKey as I4.a_2<v4.o_2>,
                    false,
                    onClearKey as I4.a_2<v4.o_2>,
                    composer,
                    3120,
                    16,
                )
            }
            composer.q(false)
            SettingWidgets.SettingGapNormal(0, composer)
            val appTitle = H2.B_2.T(R.string.settings_display_app_title, composer)
            val currentAppName = appName.value
            composer.W(-418461222)
            var onPickApp = composer.M()
            if (onPickApp == empty) {
                onPickApp = FlagResetAction(appNameState, 25)
                composer.g0(onPickApp)
            }
            composer.q(false)
            SettingWidgets.SettingValueItem(
                appTitle,
                null,
                currentAppName,
                onPickApp as I4.a_2<v4.o_2>,
                false,
                null,
                composer,
                3072,
                50,
            )
            SettingWidgets.SettingLabelText(H2.B_2.T(R.string.settings_display_window_subhead, composer), composer, 0)

            val widthTitle = H2.B_2.T(R.string.settings_display_size_width, composer)
            val widthDescription = H2.B_2.T(R.string.settings_display_size_width_desc, composer)
            // Sliders take a Float while the states hold an Int. The label shows the stored Int,
            // so 75 shows "75%".
            val width = widthPercent.value.toFloat()
            composer.W(-418437597)
            var onWidthChange = composer.M()
            if (onWidthChange == empty) {
                onWidthChange = StateSetter(widthPercent, 26)
                composer.g0(onWidthChange)
            }
            composer.q(false)
            // Width and height share the 20 to 100 range. All sliders receive
            // showDisplaySettings.value, the flag that also gates the key row, and all call
            // onSliderDone.
            SettingWidgets.SliderSettingItem(
                widthTitle,
                widthDescription,
                width,
                onWidthChange as I4.c_2<Float, v4.o_2>,
                N4.b_2(20.0f, 100.0f),
                "${widthPercent.value}%",
                39,
                showDisplaySettings.value,
                onSliderDone,
                composer,
                1575936,
                0,
            )
            SettingWidgets.SettingGapNormal(0, composer)

            val heightTitle = H2.B_2.T(R.string.settings_display_size_height, composer)
            val heightDescription = H2.B_2.T(R.string.settings_display_size_height_desc, composer)
            val height = heightPercent.value.toFloat()
            composer.W(-418418332)
            var onHeightChange = composer.M()
            if (onHeightChange == empty) {
                onHeightChange = StateSetter(heightPercent, 27)
                composer.g0(onHeightChange)
            }
            composer.q(false)
            SettingWidgets.SliderSettingItem(
                heightTitle,
                heightDescription,
                height,
                onHeightChange as I4.c_2<Float, v4.o_2>,
                N4.b_2(20.0f, 100.0f),
                "${heightPercent.value}%",
                39,
                showDisplaySettings.value,
                onSliderDone,
                composer,
                1575936,
                0,
            )
            SettingWidgets.SettingGapNormal(0, composer)

            val offsetXTitle = H2.B_2.T(R.string.settings_display_offset_x, composer)
            val offsetXDescription = H2.B_2.T(R.string.settings_display_offset_x_desc, composer)
            val offsetX = offsetXPercent.value.toFloat()
            composer.W(-418399163)
            var onOffsetXChange = composer.M()
            if (onOffsetXChange == empty) {
                onOffsetXChange = StateSetter(offsetXPercent, 28)
                composer.g0(onOffsetXChange)
            }
            composer.q(false)
            // Offsets allow 0 to 100, unlike the size sliders' lower bound of 20.
            SettingWidgets.SliderSettingItem(
                offsetXTitle,
                offsetXDescription,
                offsetX,
                onOffsetXChange as I4.c_2<Float, v4.o_2>,
                N4.b_2(0.0f, 100.0f),
                "${offsetXPercent.value}%",
                49,
                showDisplaySettings.value,
                onSliderDone,
                composer,
                1575936,
                0,
            )
            SettingWidgets.SettingGapNormal(0, composer)

            val offsetYTitle = H2.B_2.T(R.string.settings_display_offset_y, composer)
            val offsetYDescription = H2.B_2.T(R.string.settings_display_offset_y_desc, composer)
            val offsetY = offsetYPercent.value.toFloat()
            composer.W(-418380443)
            var onOffsetYChange = composer.M()
            if (onOffsetYChange == empty) {
                onOffsetYChange = StateSetter(offsetYPercent, 24)
                composer.g0(onOffsetYChange)
            }
            composer.q(false)
            SettingWidgets.SliderSettingItem(
                offsetYTitle,
                offsetYDescription,
                offsetY,
                onOffsetYChange as I4.c_2<Float, v4.o_2>,
                N4.b_2(0.0f, 100.0f),
                "${offsetYPercent.value}%",
                49,
                showDisplaySettings.value,
                onSliderDone,
                composer,
                1575936,
                0,
            )
            SettingWidgets.SettingGapNormal(0, composer)

            val scaleTitle = H2.B_2.T(R.string.settings_display_scale, composer)
            val scaleDescription = H2.B_2.T(R.string.settings_display_scale_desc, composer)
            val scale = scalePercent.value.toFloat()
            composer.W(-418361981)
            var onScaleChange = composer.M()
            if (onScaleChange == empty) {
                onScaleChange = StateSetter(scalePercent, 25)
                composer.g0(onScaleChange)
            }
            composer.q(false)
            // Scale is the only slider that goes above 100, ranging from 50 to 150.
            SettingWidgets.SliderSettingItem(
                scaleTitle,
                scaleDescription,
                scale,
                onScaleChange as I4.c_2<Float, v4.o_2>,
                N4.b_2(50.0f, 150.0f),
                "${scalePercent.value}%",
                49,
                showDisplaySettings.value,
                onSliderDone,
                composer,
                1575936,
                0,
            )
            // In virtual display mode an extra hint follows the scale slider.
            if (isVirtualDisplay.value) {
                SettingWidgets.SettingHelpText(H2.B_2.T(R.string.settings_display_scale_direct_hint, composer), composer, 0)
            }
        }
        // The unit value is returned on both the skip path and the full pass.
        return v4.o_2.a
    }
}

package app.settings2

import android.content.Context
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.viewModelScope
import com.fenvevia.norririx.R
import kotlinx.coroutines.launch
import theme.TextColors
import app.automation.ui.blindspotSettingsContent

/** The section bodies of the settings screen and the rows they share. */
object SettingsSections {
    const val NONE = 0

    val HIGHLIGHT_COLOR = Color(0xFFFFA726)

    @JvmField val sectionCount = SettingsSection.entries.size

    // ── Rows ──

    @Composable
    fun SectionHeader(title: String) {
        Text(title, color = TextColors.accentColor, fontSize = 15.sp)
    }

    @Composable
    fun SectionNote(text: String) {
        Text(text, color = TextColors.textColor, fontSize = 12.sp)
    }

    @Composable
    fun ActionRow(title: String, desc: String, button: String, onClick: () -> Unit) {
        Row(modifier = Modifier.fillMaxWidth().clickable(onClick = onClick), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(title, color = TextColors.textColor, fontSize = 14.sp)
                Text(desc, color = TextColors.textColor, fontSize = 12.sp)
            }
            TextButton(onClick = onClick) { Text(button) }
        }
    }

    @Composable
    fun PlacementToggleRow(title: String, checked: Boolean, enabled: Boolean, onCheckedChange: (Boolean) -> Unit) {
        Row(modifier = Modifier.fillMaxWidth().clickable(enabled = enabled) { onCheckedChange(!checked) }, verticalAlignment = Alignment.CenterVertically) {
            Text(title, modifier = Modifier.weight(1f), color = TextColors.textColor, fontSize = 14.sp)
            Switch(checked = checked, onCheckedChange = onCheckedChange, enabled = enabled)
        }
    }

    /** Called as `SettingsSections(title, checked, enabled, onCheckedChange)`: a toggle row. */
    @Composable
    operator fun invoke(title: String, checked: Boolean, enabled: Boolean, onCheckedChange: (Boolean) -> Unit) =
        PlacementToggleRow(title, checked, enabled, onCheckedChange)

    // ── Sections (ComposeScreenBlock kind 13, by SettingsSection ordinal) ──

    /** Battery capacity (saved on each edit by [ImagePickHandler] mode 1), thresholds, last boot. */
    @Composable
    fun generalSection() {
        val vm = hiltViewModel<HomeViewModel>()
        val state by vm._state.collectAsState()
        val onCapacity = remember(vm) { ImagePickHandler(vm, 1) }
        OutlinedTextField(
            value = state.batteryCapacity,
            onValueChange = { onCapacity(it) },
            label = { Text(stringResource(R.string.settings_battery_capacity)) },
            singleLine = true,
        )
        SectionNote(stringResource(R.string.settings_consumption_thresholds, state.consumptionGood, state.consumptionBad))
        state.lastBootInfo?.let { SectionNote(stringResource(R.string.settings_last_boot, it)) }
    }

    /** Home background picture and forced landscape ([DashboardSettingsHandler] modes 0 and 1). */
    @Composable
    fun displaySection() {
        DisplaySettings()
        HorizontalDivider()
        ClusterProjectionSettings()
        HorizontalDivider()
        WidgetSettings()
        HorizontalDivider()
        SplitSettings()
    }

    /**
     * The cluster display card ([DisplaySettingsCard] over prefs "cluster_projection": mode, key,
     * app, window sliders saved when a drag ends) and the mirror and
     * knob switches ([MirrorToggleHandler] modes 0 and 1).
     */
    @Composable
    fun ClusterProjectionSettings() {
        val context = LocalContext.current
        val prefs = remember { context.getSharedPreferences("cluster_projection", Context.MODE_PRIVATE) }
        val entry = remember { dagger.hilt.android.EntryPointAccessors.fromApplication(context.applicationContext, app.cluster.HelperEntryPoint::class.java) }
        fun <T> state(value: T) = mutableStateOf(value)
        val direct = remember { state(prefs.getBoolean("direct_projection_enabled", false)) }
        val showDirect = remember { state(false) }
        val reboot = remember { state(prefs.getBoolean("freeform_reboot_pending", false)) }
        val help = remember { state(false) }
        val shown = remember { state(true) }
        val keyCode = remember { state(prefs.getInt("trigger_keycode", -1)) }
        val keyBinding = remember { state(false) }
        val appName = remember { state(prefs.getString("target_package", null) ?: "") }
        val appPick = remember { state(false) }
        val width = remember { state(prefs.getInt("width_pct", 100)) }
        val height = remember { state(prefs.getInt("height_pct", 100)) }
        val offsetX = remember { state(prefs.getInt("offset_x_pct", 50)) }
        val offsetY = remember { state(prefs.getInt("offset_y_pct", 50)) }
        val scale = remember { state(prefs.getInt("scale_pct", 100)) }
        // FuelSaveAction mode 2's body (that class stays out of the build: its other modes need
        // blind-spot and fuel classes): save the window, then show the projection again.
        val onSliderDone: () -> Unit = remember {
            {
                prefs.edit().putInt("width_pct", width.value).putInt("height_pct", height.value)
                    .putInt("offset_x_pct", offsetX.value).putInt("offset_y_pct", offsetY.value)
                    .putInt("scale_pct", scale.value).apply()
                val appContext = context.applicationContext
                app.cluster.AutomationUiState.attach(appContext)
                app.cluster.AutomationUiState.scope.launch {
                    app.cluster.AutomationUiState.reproject(entry.helperBootstrap(), entry.helperClient(), appContext)
                }
            }
        }
        SectionHeader(stringResource(R.string.settings_cluster_title))
        Column {
            DisplaySettingsCard(
                context, prefs, prefs.getBoolean("split_ff_unsupported", false), onSliderDone,
                direct, showDirect, reboot, help, shown, keyCode, keyBinding, appName, appPick,
                width, height, offsetX, offsetY, scale,
            ).invoke(this)
        }
        if (keyBinding.value) KeyCaptureDialog(0, R.string.settings_key_cluster, keyCode) { keyBinding.value = false }
        if (appPick.value) ProjectedAppPicker(prefs, appName, appPick)
        val mirror = remember { state(prefs.getBoolean("mirror_enabled", false)) }
        val knob = remember { state(prefs.getBoolean("knob_play_pause", false)) }
        PlacementToggleRow(stringResource(R.string.settings_mirror_title), mirror.value, true) { MirrorToggleHandler(prefs, entry, mirror, 0).invoke(it) }
        PlacementToggleRow(stringResource(R.string.settings_knob_play_pause_title), knob.value, true) { MirrorToggleHandler(prefs, entry, knob, 1).invoke(it) }
    }

    /** Floating widget: buttons, left-tap zoning and left-tap mode ([WidgetSettingsHandler] 3, 1, 2). */
    @Composable
    fun WidgetSettings() {
        val context = LocalContext.current
        val settings = remember { app.widget.WidgetSettings(context) }
        val buttons = remember { mutableStateOf(settings.prefs.getBoolean("widget_buttons_enabled", false)) }
        val zoning = remember { mutableStateOf(settings.prefs.getBoolean("widget_left_tap_zoning", false)) }
        val mode = remember { mutableStateOf(settings.getLeftTapMode()) }
        val enabled = remember { mutableStateOf(settings.isFloatingWidgetEnabled()) }
        val alpha = remember { mutableStateOf(settings.prefs.getFloat("widget_alpha", 1.0f)) }
        val scale = remember { mutableStateOf(settings.prefs.getFloat("widget_scale", 1.0f)) }
        SectionHeader(stringResource(R.string.settings_widget_title))
        PlacementToggleRow(stringResource(R.string.settings_widget_enabled), enabled.value, true) {
            app.widget.switchFloatingWidget(context, settings, it)
            enabled.value = settings.isFloatingWidgetEnabled()
        }
        Text(stringResource(R.string.settings_widget_alpha), color = TextColors.textColor, fontSize = 14.sp)
        androidx.compose.material3.Slider(alpha.value, { alpha.value = it }, valueRange = 0.3f..1.0f,
            onValueChangeFinished = { WidgetSizeSaver(context, settings, enabled, 0).invoke(alpha.value) })
        Text(stringResource(R.string.settings_widget_scale), color = TextColors.textColor, fontSize = 14.sp)
        androidx.compose.material3.Slider(scale.value, { scale.value = it }, valueRange = 0.7f..2.0f,
            onValueChangeFinished = { WidgetSizeSaver(context, settings, enabled, 1).invoke(scale.value) })
        PlacementToggleRow(stringResource(R.string.settings_widget_buttons), buttons.value, true) {
            buttons.value = it
            WidgetSettingsHandler(settings, 3).invoke(it)
        }
        PlacementToggleRow(stringResource(R.string.settings_widget_left_tap_zoning), zoning.value, true) {
            zoning.value = it
            WidgetSettingsHandler(settings, 1).invoke(it)
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.settings_widget_left_tap_mode), modifier = Modifier.weight(1f), color = TextColors.textColor, fontSize = 14.sp)
            for ((i, m) in listOf(app.widget.LeftTapMode.APP, app.widget.LeftTapMode.SPLIT).withIndex()) {
                androidx.compose.material3.FilterChip(
                    selected = mode.value == m,
                    onClick = { mode.value = m; WidgetSettingsHandler(settings, 2).invoke(i) },
                    label = { Text(stringResource(if (i == 0) R.string.settings_widget_mode_app else R.string.settings_widget_mode_split)) },
                    modifier = Modifier.padding(start = 8.dp),
                )
            }
        }
        app.widget.WidgetAppPickers(settings)
    }

    @Composable
    fun DisplaySettings() {
        val vm = hiltViewModel<HomeViewModel>()
        val pick = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            ImagePickHandler(vm, 0).invoke(uri)
        }
        ActionRow(
            stringResource(R.string.settings_background_title),
            stringResource(R.string.settings_background_desc),
            stringResource(R.string.settings_background_button),
        ) { pick.launch("image/*") }
        val context = LocalContext.current
        val landscapePrefs = remember { context.getSharedPreferences("force_landscape", android.content.Context.MODE_PRIVATE) }
        val landscape = remember { mutableStateOf(landscapePrefs.getBoolean("enabled", false)) }
        PlacementToggleRow(stringResource(R.string.settings_force_landscape_title), landscape.value, true) {
            DashboardSettingsHandler(landscapePrefs, context, landscape).invoke(it)
        }
    }

    @Composable
    fun audioSection() {
    }

    @Composable
    fun drivingSection() {
        BlindSpotSettings()
        HorizontalDivider()
        KeyCaptureSettings()
    }

    /**
     * The cluster, AC and live-talk keys (prefs "cluster_projection", saved by [TriggerKeycodeHandler]
     * modes 0-2), each learnt from the steering-wheel key service: [FlagResetAction] 10 starts the
     * capture, [SteeringWheelKeyCoroutine] collects the service's key events, [StatusResetCoroutine]
     * ends a capture that got no key after 10 s, [SteeringWheelStopTask] ends it when the dialog goes.
     */
    @Composable
    fun KeyCaptureSettings() {
        val context = LocalContext.current
        val prefs = remember { context.getSharedPreferences("cluster_projection", Context.MODE_PRIVATE) }
        val rows = listOf(
            "trigger_keycode" to R.string.settings_key_cluster,
            "ac_trigger_keycode" to R.string.settings_key_ac,
            "live_talk_keycode" to R.string.settings_key_live_talk,
        )
        val learning = remember { mutableStateOf<Int?>(null) }
        SectionHeader(stringResource(R.string.settings_keys_title))
        rows.forEachIndexed { mode, (key, title) ->
            val code = remember { mutableStateOf(prefs.getInt(key, -1)) }
            ActionRow(
                stringResource(title),
                if (code.value < 0) stringResource(R.string.settings_key_unset) else keyName(code.value),
                stringResource(R.string.settings_key_learn),
            ) { learning.value = mode }
            if (learning.value == mode) KeyCaptureDialog(mode, title, code) { learning.value = null }
        }
    }

    /** The capture dialog of one key ([TriggerKeycodeHandler] [mode]); [onClose] when it goes. */
    @Composable
    fun KeyCaptureDialog(mode: Int, title: Int, code: MutableState<Int>, onClose: () -> Unit) {
        val context = LocalContext.current
        val capturing = remember { mutableStateOf(false) }
        val status = remember { mutableStateOf<KeyCaptureStatus>(ProbeDispatcher) }
        val save = remember { TriggerKeycodeHandler(context, code, capturing, mode) }
        androidx.compose.runtime.DisposableEffect(Unit) {
            @Suppress("UNCHECKED_CAST")
            FlagResetAction(status as MutableState<Any?>, 10).invoke()
            capturing.value = true
            SteeringWheelStopTask()
        }
        androidx.compose.runtime.LaunchedEffect(Unit) { launch { SteeringWheelKeyCoroutine(save, status)(this) }; StatusResetCoroutine(status)(this) }
        AlertDialog(
            onDismissRequest = onClose,
            title = { Text(stringResource(title)) },
            text = { KeyCaptureStatusText(status.value) },
            confirmButton = { TextButton(onClick = onClose) { Text(stringResource(R.string.settings_close)) } },
        )
    }

    /** What a key capture shows: waiting, the saved key, a reserved key, or that it timed out. */
    @Composable
    fun KeyCaptureStatusText(status: KeyCaptureStatus) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            when (status) {
                is KeyCaptureListening -> Text(stringResource(R.string.learn_button_waiting))
                is CapturedKey -> { Text(stringResource(R.string.learn_button_captured)); Text(keyName(status.keyCode)) }
                is RejectedKey -> { Text(stringResource(R.string.learn_button_rejected)); Text(keyName(status.keyCode)) }
                else -> Text(stringResource(R.string.learn_button_timeout))
            }
        }
    }

    /**
     * Blind-spot card: auto show, lane overlay and glow (prefs "blind_spot") and the AC link (prefs
     * "cluster_projection", where the steering-wheel service reads it), saved by [PreferenceSetter] modes 0-3.
     */
    @Composable
    fun BlindSpotSettings() {
        val context = LocalContext.current
        SectionHeader(stringResource(R.string.settings_blindspot_title))
        val prefs = remember { context.getSharedPreferences("blind_spot", Context.MODE_PRIVATE) }
        val controller = remember {
            dagger.hilt.android.EntryPointAccessors.fromApplication(context.applicationContext, app.cluster.HelperEntryPoint::class.java).blindSpotController()
        }
        fun flag(key: String, default: Boolean) = mutableStateOf(prefs.getBoolean(key, default))
        val enabled = remember { flag("enabled", false) }
        val threshold = remember { mutableStateOf(prefs.getInt("threshold_kmh", 20)) }
        val autoShowBelow = remember { mutableStateOf(prefs.getInt("bsd_auto_show_threshold_kmh", 20)) }
        val glow = remember { flag("bsd_glow", true) }
        val autoShow = remember { flag("bsd_auto_show", true) }
        val overlay = remember { flag("overlay_mode", true) }
        val leftOnCluster = remember { flag("left_on_cluster", true) }
        val rightOnCluster = remember { flag("right_on_cluster", false) }
        val leftChanged = remember { mutableStateOf(false) }
        val rightChanged = remember { mutableStateOf(false) }
        val leftOnCenter: MutableState<Any?> = remember { mutableStateOf(!leftOnCluster.value) }
        val rightOnCenter: MutableState<Any?> = remember { mutableStateOf(!rightOnCluster.value) }
        // The card's switch: blind_spot.enabled, which the controller reads on each tick.
        PlacementToggleRow(stringResource(R.string.settings_blindspot_enabled_title), enabled.value, true) {
            enabled.value = it
            prefs.edit().putBoolean("enabled", it).apply()
        }
        // A placement change is saved for both displays of that side (SideSettingSaveAction 0 and 1).
        if (leftChanged.value) androidx.compose.runtime.SideEffect {
            leftChanged.value = false
            SideSettingSaveAction(prefs, leftOnCluster, leftOnCenter, 0).invoke(leftOnCluster.value)
        }
        if (rightChanged.value) androidx.compose.runtime.SideEffect {
            rightChanged.value = false
            SideSettingSaveAction(prefs, rightOnCluster, rightOnCenter, 1).invoke(rightOnCluster.value)
        }
        Column {
            blindspotSettingsContent(
                prefs, controller, threshold, enabled, autoShowBelow, glow, autoShow, overlay,
                leftOnCluster, leftChanged, rightOnCluster, rightChanged,
                remember { mutableStateOf(false) }, remember { mutableStateOf(false) },
                remember { mutableStateOf(false) }, remember { mutableStateOf(false) },
            )
        }
        val acPrefs = remember { context.getSharedPreferences("cluster_projection", Context.MODE_PRIVATE) }
        val acLink: MutableState<Any?> = remember { mutableStateOf(acPrefs.getBoolean("ac_link_enabled", false)) }
        val save = remember { PreferenceSetter(acPrefs, acLink, 3) }
        PlacementToggleRow(stringResource(R.string.settings_blindspot_ac_link_title), acLink.value as Boolean, true) { save(it) }
        app.blindspot.BlindSpotCameraSettings(sides = false)
    }

    /** The diagnostics dump (DiagnosticDump.kt) and its status line. */
    @Composable
    fun dataSection() {
        val vm = hiltViewModel<HomeViewModel>()
        val state by vm._state.collectAsState()
        ActionRow(stringResource(R.string.settings_diag_title), stringResource(R.string.settings_diag_desc), stringResource(R.string.settings_diag_button)) { vm.writeDiagnostics() }
        state.fidDumpStatus?.let { SectionNote(it) }
    }

    /**
     * Log recording, config export/restore and share codes (SettingsContent branch 1), with their
     * confirm dialogs and the config status line.
     */
    @Composable
    fun accountSection(state: SettingsUiState, vm: HomeViewModel) {
        AppDataSettings(state, vm)
    }

    @Composable
    fun AppDataSettings(state: SettingsUiState, vm: HomeViewModel) {
        val context = LocalContext.current
        val confirmExport = remember { mutableStateOf(false) }
        val confirmRestore = remember { mutableStateOf(false) }
        val showShare = remember { mutableStateOf(false) }
        val showImport = remember { mutableStateOf(false) }
        val restore = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
            if (uri != null) vm.restoreSettings(uri)
        }

        // The rows are SettingsContent's branch 1; the flags it sets open the dialogs below.
        app.automation.ui.SettingsContent(state, vm, confirmExport, confirmRestore, showShare, showImport, 1).invokeThree(null, null, null)
        state.configStatus?.let { SectionNote(it) }

        if (confirmExport.value) {
            ConfirmDialog(confirmExport, stringResource(R.string.settings_config_export_confirm_title), stringResource(R.string.settings_config_export_confirm_body)) { vm.exportSettings() }
        }
        if (confirmRestore.value) {
            ConfirmDialog(confirmRestore, stringResource(R.string.settings_config_restore_confirm_title), stringResource(R.string.settings_config_restore_confirm_body)) {
                restore.launch(arrayOf("application/zip"))
            }
        }
        if (showShare.value) {
            AlertDialog(
                onDismissRequest = { showShare.value = false; vm.clearShareCode() },
                title = { Text(stringResource(R.string.settings_share_code_title)) },
                text = { Text(state.shareCode ?: stringResource(R.string.settings_export_in_progress)) },
                confirmButton = {
                    TextButton(onClick = {
                        val code = state.shareCode
                        if (code != null) {
                            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
                            clipboard.setPrimaryClip(android.content.ClipData.newPlainText("norririx share code", code))
                            android.widget.Toast.makeText(context, context.getString(R.string.settings_share_code_copied), android.widget.Toast.LENGTH_SHORT).show()
                        }
                    }) { Text(stringResource(R.string.settings_share_code_copy)) }
                },
                dismissButton = { TextButton(onClick = { showShare.value = false; vm.clearShareCode() }) { Text(stringResource(R.string.settings_close)) } },
            )
        }
        if (showImport.value) {
            val code = remember { mutableStateOf("") }
            AlertDialog(
                onDismissRequest = { showImport.value = false },
                title = { Text(stringResource(R.string.settings_share_code_import_button)) },
                text = { OutlinedTextField(value = code.value, onValueChange = { code.value = it }, label = { Text(stringResource(R.string.settings_share_code_hint)) }) },
                confirmButton = { TextButton(onClick = { showImport.value = false; vm.importShareCode(code.value) }) { Text(stringResource(R.string.settings_confirm)) } },
                dismissButton = { TextButton(onClick = { showImport.value = false }) { Text(stringResource(R.string.settings_cancel)) } },
            )
        }
    }

    @Composable
    fun ConfirmDialog(open: MutableState<Boolean>, title: String, body: String, onConfirm: () -> Unit) {
        AlertDialog(
            onDismissRequest = { open.value = false },
            title = { Text(title) },
            text = { Text(body) },
            confirmButton = { TextButton(onClick = { open.value = false; onConfirm() }) { Text(stringResource(R.string.settings_confirm)) } },
            dismissButton = { TextButton(onClick = { open.value = false }) { Text(stringResource(R.string.settings_cancel)) } },
        )
    }

    /** Version (seven taps unlock developer mode, [StateResetTask] 2) and the reset rows. */
    @Composable
    fun aboutSection(state: SettingsUiState, vm: HomeViewModel) {
        AboutSection(state, vm)
    }

    @Composable
    fun AboutSection(state: SettingsUiState, vm: HomeViewModel) {
        val tap = remember(vm) { StateResetTask(vm, 2) }
        // The about card (CardContentRenderer 0); each tap on it counts towards developer mode.
        androidx.compose.material3.Card(modifier = Modifier.fillMaxWidth().clickable { tap() }) {
            CardContentRenderer(state, 0).invoke(this)
        }
        if (state.devModeUnlocked) SectionNote(stringResource(R.string.settings_about_dev_mode))
        // The reset rows (CardContentRenderer 1).
        androidx.compose.material3.Card(modifier = Modifier.fillMaxWidth()) {
            CardContentRenderer(vm, 1).invoke(this)
        }
    }

    /** A key code as text, e.g. 87 → "MEDIA_NEXT (87)". */
    @JvmStatic
    fun keyName(code: Int): String = android.view.KeyEvent.keyCodeToString(code).removePrefix("KEYCODE_") + " ($code)"
}

package app.blindspot

import android.content.Context
import android.view.TextureView
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import app.cluster.HelperEntryPoint
import app.device.register.ButtonColors
import app.settings2.BlindspotAdjustContent
import app.settings2.PreviewIndexSaveAction
import app.settings2.SettingsSections
import com.fenvevia.norririx.R
import dagger.hilt.android.EntryPointAccessors
import effects.EntryHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The calibration dialog's preview effect: a filter that gave up is reset before the dialog
 * uses it; leaving the dialog stops feeding the surface and releases the camera.
 */
fun calibrationPreviewEffect(filter: SignalFilter, preview: PreviewTransform): DisposableEffectResult {
    if (filter.retries < 0) filter.reset()
    return EntryHandler(preview, 2, filter)
}

/**
 * Body of the camera-view calibration dialog: the camera picture of the chosen view, one button
 * per view index, the four directions that take the chosen view, cancel and save.
 * [selectedMode] is the chosen view (-1 none); [status] tells why no picture shows.
 */
@Composable
fun PipSettingsContent(
    previewHolder: PreviewTransform,
    filter: SignalFilter,
    front: MutableState<Int>,
    back: MutableState<Int>,
    left: MutableState<Int>,
    right: MutableState<Int>,
    selectedMode: MutableState<Int>,
    status: MutableState<String>,
    onDismiss: () -> Unit,
    onSave: (Int, Int, Int, Int) -> Unit,
) {
    Surface(shape = RoundedCornerShape(16.dp)) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(stringResource(R.string.settings_blindspot_cal_title), fontSize = 17.sp, fontWeight = FontWeight.Bold)
            AndroidView(
                factory = { context: Context -> BranchFunction(previewHolder, 0).invoke(context) as TextureView },
                modifier = Modifier.fillMaxWidth().height(180.dp),
            )
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                for (mode in 0 until VIEW_COUNT) {
                    val onClick = {
                        // Pick the view: view 0 shows only the right quarter of the picture.
                        selectedMode.value = mode
                        previewHolder.bounds = if (mode == 0) PipSettingsDialog.RIGHT_QUARTER else null
                        val sv = previewHolder.textureView
                        if (sv != null) previewHolder.applySurfaceSize(sv.width, sv.height)
                        // Setup runs on the IO dispatcher, away from the main thread.
                        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch(
                            block = PreviewSetupCoroutine(filter, previewHolder, mode, status, null) as suspend CoroutineScope.() -> Unit,
                        )
                        Unit
                    }
                    val label = stringResource(R.string.settings_blindspot_cal_view, mode)
                    if (selectedMode.value == mode) Button(onClick = onClick) { Text(label) }
                    else OutlinedButton(onClick = onClick) { Text(label) }
                }
            }
            if (status.value.isNotEmpty()) Text(status.value, fontSize = 12.sp)
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                for ((direction, state) in listOf("前" to front, "后" to back, "左" to left, "右" to right)) {
                    OutlinedButton(onClick = {
                        // The chosen view goes to this direction; with none chosen nothing changes.
                        val mode = PipSettingsDialog.readInt(selectedMode)
                        if (mode >= 0) state.value = mode
                    }) { Text("$direction ${state.value}") }
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                val dismiss = remember(onDismiss, previewHolder, filter) {
                    DeferredRunner(onDismiss, selectedMode, previewHolder, filter, 1)
                }
                OutlinedButton(onClick = { dismiss.invoke() }, content = cancelButton)
                Button(onClick = {
                    PipSettingsDialog.resetAndLoad(selectedMode, previewHolder, filter)
                    onSave(front.value, back.value, left.value, right.value)
                }, content = saveButton)
            }
        }
    }
}

/** Camera views the dialog offers (the camera's preview indices). */
const val VIEW_COUNT = 4

/**
 * The blind-spot card's camera rows: each side's window adjusted live ([ButtonColors.BlindSpotSideRow]
 * while open) and the camera-view calibration dialog, saved to preview_index_front/back/left/right.
 */
@Composable
fun BlindSpotCameraSettings(sides: Boolean = true) {
    val context = LocalContext.current
    val controller = remember {
        EntryPointAccessors.fromApplication(context.applicationContext, HelperEntryPoint::class.java).blindSpotController()
    }
    val prefs = remember { context.getSharedPreferences("blind_spot", Context.MODE_PRIVATE) }
    val adjusting = remember { mutableStateOf<BlindSpotSide?>(null) }
    // Without [sides] the adjust rows are the blind-spot card's own (BlindSpotLaneTweakUI).
    for (side in listOf(BlindSpotSide.LEFT, BlindSpotSide.RIGHT).filter { sides }) {
        if (adjusting.value == side) {
            ButtonColors.BlindSpotSideRow(side, controller) { adjusting.value = null }
            Column { with(rememberAdjustContent(side, prefs, controller) { adjusting.value = null }) { Content() } }
        } else {
            SettingsSections.ActionRow(
                stringResource(if (side == BlindSpotSide.LEFT) R.string.settings_blindspot_side_left else R.string.settings_blindspot_side_right),
                stringResource(R.string.settings_blindspot_side_desc),
                stringResource(R.string.settings_blindspot_side_adjust),
            ) { adjusting.value = side }
        }
    }
    val front = remember { mutableStateOf(prefs.getInt("preview_index_front", 0)) }
    val back = remember { mutableStateOf(prefs.getInt("preview_index_back", 1)) }
    val left = remember { mutableStateOf(prefs.getInt("preview_index_left", 2)) }
    val right = remember { mutableStateOf(prefs.getInt("preview_index_right", 3)) }
    val shown = remember { mutableStateOf(false) }
    SettingsSections.ActionRow(
        stringResource(R.string.settings_blindspot_cal_row_title),
        stringResource(R.string.settings_blindspot_cal_row_desc),
        stringResource(R.string.settings_blindspot_cal_open),
    ) { shown.value = true }
    if (shown.value) {
        val save = remember { PreviewIndexSaveAction(prefs, front, back, left, right, shown, 0) }
        SettingsDialog(
            front.value, back.value, left.value, right.value,
            onSave = { f, b, l, r -> save.invokeFour(f, b, l, r) },
            onDismiss = { shown.value = false },
        )
    }
}

/**
 * The adjust card of [side]: its window on the cluster (wide) or on the centre (PiP), with the
 * pref keys [BlindSpotController] lays that window out by.
 */
@Composable
internal fun rememberAdjustContent(
    side: BlindSpotSide, prefs: android.content.SharedPreferences, controller: BlindSpotController, onClose: () -> Unit,
): BlindspotAdjustContent = remember(side) {
    val left = side == BlindSpotSide.LEFT
    val s = if (left) "left" else "right"
    val wide = if (left) controller.prefs.isLeftOnCluster else controller.prefs.isRightOnCluster
    val clusterRotation = "${s}_cluster_rotation"
    val pipRotation = "${s}_pip_rotation"
    val pipX = if (left) "left_pip_offset_x_pct" else "pip_offset_x_pct"
    val pipY = if (left) "left_pip_offset_y_pct" else "pip_offset_y_pct"
    val keys = listOf("${s}_cluster_width_pct", "${s}_cluster_height_pct", "${s}_cluster_offset_x_pct", "${s}_cluster_offset_y_pct")
    val rotation = if (wide) prefs.getInt(clusterRotation, prefs.getInt("cluster_rotation", 0)) else prefs.getInt(pipRotation, prefs.getInt("pip_rotation", 0))
    BlindspotAdjustContent(
        left, wide, prefs, keys[0], keys[1], keys[2], keys[3], pipX, pipY, controller, clusterRotation, pipRotation, onClose,
        mutableStateOf(rotation),
        mutableStateOf(if (wide) prefs.getInt(keys[0], if (left) 36 else 50) else prefs.getInt("pip_width_pct", 36)),
        mutableStateOf(if (wide) prefs.getInt(keys[1], if (left) 54 else 50) else prefs.getInt("pip_height_pct", 54)),
        mutableStateOf(if (wide) prefs.getInt(keys[2], 50) else prefs.getInt(pipX, if (left) 0 else 100)),
        mutableStateOf(if (wide) prefs.getInt(keys[3], 50) else prefs.getInt(pipY, 50)),
    )
}

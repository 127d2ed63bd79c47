package app.dradano.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.amp.SoundEffectItem
import app.blindspot.TextColors
import theme.AppColors

/**
 * The lock/unlock sound card: the switch, the detection service's state, the sound folder and its
 * refresh button, and the last status message (null hides the line). Turning the switch clears the
 * message, like choosing or testing a sound.
 */
@Composable
fun DradaNoOptionsContent(
    state: DradaNoUiState,
    onRefresh: () -> Unit,
    onEnabledChange: (Boolean) -> Unit,
    statusMessage: MutableState<String?>,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                "解锁车音效",
                modifier = Modifier.weight(1f),
                color = AppColors.titleColor(),
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold
            )
            Switch(
                checked = state.enabled,
                onCheckedChange = { checked ->
                    statusMessage.value = null
                    onEnabledChange(checked)
                }
            )
        }
        Text(
            "锁车（需双闪确认）/解锁时自动在车外喇叭播放所选音频。",
            color = AppColors.secondaryColor(),
            fontSize = 11.sp,
            lineHeight = 16.sp
        )
        // A running service always shows the first text; only a stopped one looks at the switch.
        Text(
            if (state.serviceRunning) {
                "锁车检测服务：运行中（开关已开）"
            } else if (state.enabled) {
                "锁车检测服务：启动中/已停止（查看日志）"
            } else {
                "锁车检测服务：未运行（需先打开上方开关）"
            },
            color = if (state.serviceRunning) AppColors.success else AppColors.warning,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium
        )
        Text(
            "音频文件位置：/sdcard/norririx/" +
                if (state.soundDirReady) "（已自动创建）" else "（未创建，需存储/ADB 权限）",
            color = if (state.soundDirReady) AppColors.accentColor() else AppColors.warning,
            fontSize = 12.sp
        )
        TextButton(onClick = onRefresh, content = SoundPanelSlots.lockRefreshLabel)
        statusMessage.value?.let { message ->
            Text(message, color = AppColors.warning, fontSize = 12.sp)
        }
    }
}

/**
 * The megaphone card of the talk tab: one card per sound file of the folder; a tap plays it on the
 * exterior speaker (refused while moving) and a tap on the one playing stops it. [recordings] are
 * the walkie-talkie recordings, none of which the app saves, so they add nothing here.
 */
@Composable
fun MegaphoneContent(
    recordings: List<String>,
    audioFiles: List<SoundEffectItem>,
    state: VoiceUiState,
    viewModel: DradaNoViewModel,
) {
    Column(
        modifier = Modifier.padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(
            "传声筒音效",
            color = TextColors.primaryText(),
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold
        )
        if (audioFiles.isEmpty()) {
            SoundPanelSlots.emptyDirNotice(this)
        }
        audioFiles.forEach { effect ->
            drawHighlightedIcon(
                soundEffect = effect,
                highlighted = state.playingSoundEffectId == effect.effectId,
                onClick = { viewModel.playSoundEffect(effect) }
            )
        }
    }
}

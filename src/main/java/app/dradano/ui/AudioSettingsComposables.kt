/*
 * Builds the Compose settings screen for sound output. One row of tabs switches between a
 * lock/unlock sound section and a voice section with live talk. showLiveTalkScreen is the entry
 * point: it collects voiceUiState and dradaNoUiState from DradaNoViewModel, tracks the selected
 * tab and the RECORD_AUDIO permission, and passes them down through showModeContent to
 * showVoiceSettings or showDradaNoSection. User actions travel back up as callbacks or direct
 * view-model calls, and a change is shown only once new state flows back. These composables keep
 * only local UI state: the tab, dialog visibility, a copy of the trigger key code and a status
 * message.
 */
package app.dradano.ui

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MicNone
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.outlined.Tune
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import app.amp.GainSettings
import app.amp.RecordState
import app.amp.SoundEffectItem
import app.blindspot.TextColors
import app.keycapture.KeyCaptureDialog
import app.settings2.KeyNames
import app.settings2.TriggerKeycodeHandler

/** Presets for the external speaker gain as pairs. */
val gainLevelPairs = listOf(
    100 to 0,
    150 to 2000,
    200 to 4000,
    300 to 6000,
    400 to 8000
)

/** Live talk gain levels; labels show them in steps of 1000 per dB. */
val gainLevels = listOf(0, 2000, 4000, 6000, 8000, 10000)

/**
 * Draws a full-width clickable card holding a text label. When highlighted, the background takes a
 * 30% accent tint, the border grows from 1 to 2 dp and turns accent, and the text turns accent.
 */
@Composable
fun drawHighlightedLabel(
    label: String,
    highlighted: Boolean,
    onClick: () -> Unit
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (highlighted) TextColors.Accent.copy(alpha = 0.3f) else TextColors.cardBackground()
        ),
        border = BorderStroke(
            (if (highlighted) 2 else 1).dp,
            if (highlighted) TextColors.Accent else TextColors.cardBorder()
        )
    ) {
        Text(
            text = label,
            modifier = Modifier.padding(12.dp),
            color = if (highlighted) TextColors.Accent else TextColors.primaryText(),
            fontWeight = FontWeight.Medium
        )
    }
}

/**
 * Draws one row of showSoundChooser as a clickable card showing the effect's effectName. When
 * highlighted it takes a 22% accent tint and an accent border and text colour. The border width
 * stays 1 dp in both states.
 */
@Composable
fun drawHighlightedIcon(
    soundEffect: SoundEffectItem,
    highlighted: Boolean,
    onClick: () -> Unit
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (highlighted) TextColors.Accent.copy(alpha = 0.22f) else TextColors.cardBackground()
        ),
        border = BorderStroke(1.dp, if (highlighted) TextColors.Accent else TextColors.cardBorder())
    ) {
        Text(
            text = soundEffect.effectName,
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
            color = if (highlighted) TextColors.Accent else TextColors.primaryText()
        )
    }
}

/**
 * Stacks the voice tab's cards in one vertical scroll: a notice, the live talk card, the megaphone
 * content and the live gain options. It also owns the trigger key state and shows the key capture
 * dialog over them while that dialog is open.
 */
@Composable
fun showVoiceSettings(
    state: VoiceUiState,
    viewModel: DradaNoViewModel,
    audioFiles: List<SoundEffectItem>,
    recordings: List<String>,
    hasPermission: Boolean,
    permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    gainSettings: GainSettings,
    onMicGainChange: (Int) -> Unit,
    onLiveSpeakerGainChange: (Int) -> Unit,
    modifier: Modifier
) {
    val context = LocalContext.current
    // The stored key code is read once, on first composition, and kept here. Later changes are
    // written both to TriggerKeycodeHandler and to this copy, so the two stay in step only for
    // changes made on this screen. -1 marks "no key", which showLiveTalkCard treats as unset
    // because it checks for a negative code.
    val keyCode = remember { mutableStateOf(TriggerKeycodeHandler.getKeyCode(context)) }
    val showKeyDialog = remember { mutableStateOf(false) }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
    ) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = TextColors.cardBackground()),
            border = BorderStroke(1.dp, TextColors.cardBorder())
        ) {
            // The Card's ColumnScope is handed to SoundPanelSlots, which supplies the notice
            // content for this card.
            SoundPanelSlots.megaphoneNotice(this)
        }

        Spacer(modifier = Modifier.height(10.dp))
        // showLiveTalkCard reads the key code from TriggerKeycodeHandler itself instead of taking
        // it as a parameter. Keying its group on the local copy forces it to be composed afresh
        // after every set or clear, so it re-reads the stored value rather than possibly being
        // skipped.
        key(keyCode.value) {
        showLiveTalkCard(
            state = state,
            viewModel = viewModel,
            hasPermission = hasPermission,
            permissionLauncher = permissionLauncher,
            onSetKey = { showKeyDialog.value = true },
            onClearKey = {
                TriggerKeycodeHandler.clearKeyCode(context)
                keyCode.value = -1
            }
        )
        }

        Spacer(modifier = Modifier.height(10.dp))
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = TextColors.cardBackground()),
            border = BorderStroke(1.dp, TextColors.cardBorder())
        ) {
            // Recordings and the shared list of sound files are passed together with state and the
            // view model, so this card works on the same lists the lock/unlock section uses.
            MegaphoneContent(recordings, audioFiles, state, viewModel)
        }

        Spacer(modifier = Modifier.height(10.dp))
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = TextColors.cardBackground()),
            border = BorderStroke(1.dp, TextColors.cardBorder())
        ) {
            Box(modifier = Modifier.padding(14.dp)) {
                // The highlighted chip follows gainSettings.liveSpeakerMb. A tap calls
                // onLiveSpeakerGainChange, which showModeContent wires to
                // viewModel.setLiveSpeakerGain, and the highlight moves only when the updated
                // gainSettings comes back in voiceUiState.
                showLiveGainOptions(gainSettings.liveSpeakerMb, onLiveSpeakerGainChange)
            }
        }
    }

    // The dialog sits outside the scrolling Column. On capture it first stores the code through
    // the handler, then updates the local copy, which rekeys the live talk card, and then closes.
    // Dismissing only closes it and leaves the key unchanged.
    if (showKeyDialog.value) {
        KeyCaptureDialog(
            onKeyCaptured = { code ->
                TriggerKeycodeHandler.setKeyCode(context, code)
                keyCode.value = code
                showKeyDialog.value = false
            },
            onDismiss = { showKeyDialog.value = false },
            keyLabel = { code -> TriggerKeycodeHandler.keyLabel(context, code) }
        )
    }
}

/**
 * Shows a heading and one chip per value in options. A chip is selected only when its value equals
 * selected exactly, so a selected value not in the list highlights nothing. The default label
 * appends a percent sign, so 150 shows as "150%". A tap reports the chip's raw value.
 */
@Composable
fun showExternalGainOptions(
    options: ArrayList<Int>,
    selected: Int,
    onSelect: (Int) -> Unit,
    label: (Int) -> String = { "$it%" },
) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text("车外喇叭增益", color = TextColors.secondaryText(), fontSize = 13.sp)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            for (value in options) {
                val isSelected = value == selected
                Column(
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .then(
                            if (isSelected) {
                                // The tint uses RectangleShape but is drawn after the clip to 8 dp
                                // rounded corners, so it still shows rounded. Padding comes after
                                // clickable and background, so the tinted, tappable area includes
                                // the padding.
                                Modifier.background(TextColors.Accent.copy(alpha = 0.2f), RectangleShape)
                            } else {
                                Modifier
                            }
                        )
                        .clickable { onSelect(value) }
                        .padding(horizontal = 12.dp, vertical = 8.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = label(value),
                        color = if (isSelected) TextColors.Accent else TextColors.secondaryText(),
                        fontSize = 12.sp,
                        fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Normal
                    )
                }
            }
        }
    }
}

/**
 * Shows one chip per entry of gainLevels, marked selected when it equals selected exactly,
 * followed by a fixed hint line. A tap reports the raw level, for example 6000, not the dB number
 * shown.
 */
@Composable
fun showLiveGainOptions(
    selected: Int,
    onSelect: (Int) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(text = "实时对话车外喇叭增益", color = TextColors.secondaryText(), fontSize = 13.sp)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            gainLevels.forEach { gain ->
                val isSelected = gain == selected
                // A level of 0 gets a fixed text label. Any other level shows "+" followed by gain
                // / 1000 in integer division and then "dB". For example, 4000 shows "+4dB" and
                // 10000 shows "+10dB".
                val label = if (gain == 0) "默认" else "+${if (gain < 10000) gain / 1000 else gain / 1000}dB"
                Column(
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .then(
                            if (isSelected) {
                                // As in showExternalGainOptions, the rectangle tint is cut to the
                                // rounded clip applied just before it.
                                Modifier.background(TextColors.Accent.copy(alpha = 0.2f), RectangleShape)
                            } else {
                                Modifier
                            }
                        )
                        .clickable { onSelect(gain) }
                        .padding(horizontal = 12.dp, vertical = 8.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = label,
                        color = if (isSelected) TextColors.Accent else TextColors.secondaryText(),
                        fontSize = 12.sp,
                        fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Normal
                    )
                }
            }
        }
        Text(
            text = "实时对话默认 +1dB（避免啸叫），+5dB 最响但可能轻微啸叫；与锁车/解锁/传声筒音效分开设置。",
            color = TextColors.hintText(),
            fontSize = 11.sp
        )
    }
}

/**
 * Lays out one row: a round mic button that toggles live talk, a text column with the title and
 * current status, and a square button for the trigger key. The key button shows the key's label
 * below it.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun showLiveTalkCard(
    state: VoiceUiState,
    viewModel: DradaNoViewModel,
    hasPermission: Boolean,
    permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    onSetKey: () -> Unit,
    onClearKey: () -> Unit,
) {
    val active = state.liveActive
    val context = LocalContext.current
    // The key code is read from storage on every composition and is not remembered here. The
    // caller's key() wrapper makes sure this runs again after the key changes.
    val keyCode = TriggerKeycodeHandler.getKeyCode(context)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(TextColors.cardBackground(), RoundedCornerShape(14.dp))
            .border(1.dp, TextColors.cardBorder(), RoundedCornerShape(14.dp))
            .padding(horizontal = 14.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Active live talk is shown by size (64 dp instead of 56 dp), a 3 dp accent ring instead
        // of a 1 dp border, and an 18% accent fill.
        Box(
            modifier = Modifier
                .size(if (active) 64.dp else 56.dp)
                .clip(CircleShape)
                .then(
                    if (active) {
                        Modifier.border(3.dp, TextColors.Accent, CircleShape)
                    } else {
                        Modifier.border(1.dp, TextColors.cardBorder(), CircleShape)
                    }
                )
                .background(
                    if (active) TextColors.Accent.copy(alpha = 0.18f) else TextColors.cardBackground(),
                    RectangleShape
                )
                .clickable {
                    // The permission check comes first. Without permission a tap only launches the
                    // request, so live talk starts on a later tap after the grant has updated
                    // hasAudioPermission in showLiveTalkScreen. With permission, the tap stops
                    // live talk if it is running and starts it otherwise.
                    if (!hasPermission) {
                        permissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
                    } else if (active) {
                        viewModel.stopLiveTalk()
                    } else {
                        viewModel.startLiveTalk()
                    }
                },
            contentAlignment = Alignment.Center
        ) {
            Icon(
                if (active) Icons.Filled.Mic else Icons.Filled.MicNone,
                contentDescription = null,
                modifier = Modifier.size(if (active) 26.dp else 24.dp),
                tint = if (active) TextColors.Accent else TextColors.primaryText()
            )
        }
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(
                "实时对讲",
                color = TextColors.primaryText(),
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold
            )
            // The status text is chosen in priority order: live talk running, then
            // RecordState.PLAYING, then the idle prompt. Its colour follows only active, so the
            // playing message stays in the secondary colour.
            Text(
                text = if (state.liveActive) {
                    "实时对讲中… 再点一下关闭"
                } else if (state.state == RecordState.PLAYING) {
                    "正在车外功放播放…"
                } else {
                    "点击开启实时对讲，再点关闭"
                },
                color = if (active) TextColors.Accent else TextColors.secondaryText(),
                fontSize = 12.sp
            )
            // This warning stays visible as long as the permission flag passed in is false.
            if (!hasPermission) {
                Text("需要录音权限才能使用实时对讲", color = TextColors.Danger, fontSize = 11.sp)
            }
        }
        // The trigger key control: a tap calls onSetKey, which opens the capture dialog, and a
        // long press calls onClearKey whether or not a key is set.
        Column(
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Tap opens the key capture, long press clears the assigned key.
            Box(
                modifier = Modifier
                    .size(56.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .background(TextColors.cardBackground(), RectangleShape)
                    .border(1.dp, TextColors.cardBorder(), RoundedCornerShape(14.dp))
                    .combinedClickable(
                        onLongClick = { onClearKey() },
                        onClick = { onSetKey() }
                    ),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    Icons.Outlined.Tune,
                    contentDescription = null,
                    modifier = Modifier.size(26.dp),
                    tint = TextColors.primaryText()
                )
            }
            Text("设置按键", color = TextColors.secondaryText(), fontSize = 11.sp)
            // A negative code shows the "unset" text. Otherwise KeyNames.labelRes supplies a
            // string resource id, where 0 means there is no name. In that case the label falls
            // back to a fixed prefix followed by the raw code, so code 24 with no resource shows
            // the prefix and 24.
            val keyLabel = if (keyCode < 0) {
                "未设置"
            } else {
                val labelRes = KeyNames.labelRes(keyCode)
                if (labelRes != 0) {
                    stringResource(labelRes)
                } else {
                    "键$keyCode"
                }
            }
            Text("当前：$keyLabel", color = TextColors.hintText(), fontSize = 10.sp)
            // The long-press hint appears only when a key is stored. The long-press action itself
            // is active in every case.
            if (keyCode >= 0) {
                Text("长按清除", color = TextColors.Danger.copy(alpha = 0.85f), fontSize = 10.sp)
            }
        }
    }
}

/** Lock/unlock sound section. */
@Composable
fun showDradaNoSection(
    state: DradaNoUiState,
    onEnabledChange: (Boolean) -> Unit,
    onRefresh: () -> Unit,
    onDradaNoSelect: (String) -> Unit,
    onUnlockSoundSelect: (String) -> Unit,
    onTestLock: () -> Unit,
    onTestUnlock: () -> Unit,
    onStop: () -> Unit,
    gainSettings: GainSettings,
    onSpeakerGainChange: (Int, Int) -> Unit,
    modifier: Modifier
) {
    // This state is handed to DradaNoOptionsContent. Selecting or testing either sound resets it
    // to null.
    val statusMessage = remember { mutableStateOf<String?>(null) }
    // Spacing between the cards here comes from spacedBy(12.dp) rather than Spacer calls.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = TextColors.cardBackground()),
            border = BorderStroke(1.dp, TextColors.cardBorder())
        ) {
            SoundPanelSlots.dradaNoNotice(this)
        }
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = TextColors.cardBackground()),
            border = BorderStroke(1.dp, TextColors.cardBorder())
        ) {
            // Receives the statusMessage state itself, not its value, so content inside the
            // options card can both show and set the message that the choosers below clear.
            DradaNoOptionsContent(state, onRefresh, onEnabledChange, statusMessage)
        }

        // The lock and unlock choosers share the same audioFiles list and differ only in title,
        // selected name and callbacks. Each select or test forwards the action first and then
        // clears statusMessage.
        showSoundChooser(
            title = "锁车音效",
            selected = state.dradaNoName,
            audioFiles = state.audioFiles,
            onSelect = { name ->
                onDradaNoSelect(name)
                statusMessage.value = null
            },
            onTest = {
                onTestLock()
                statusMessage.value = null
            }
        )

        showSoundChooser(
            title = "解锁音效",
            selected = state.unlockSoundName,
            audioFiles = state.audioFiles,
            onSelect = { name ->
                onUnlockSoundSelect(name)
                statusMessage.value = null
            },
            onTest = {
                onTestUnlock()
                statusMessage.value = null
            }
        )

        // This notice is shown in addition to the two choosers. With an empty list, each chooser
        // shows only its title and test button.
        if (state.audioFiles.isEmpty()) {
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = TextColors.cardBackground()),
                border = BorderStroke(1.dp, TextColors.cardBorder())
            ) {
                SoundPanelSlots.emptyDirNotice(this)
            }
        }

        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = TextColors.cardBackground()),
            border = BorderStroke(1.dp, TextColors.cardBorder())
        ) {
            Box(modifier = Modifier.padding(14.dp)) {
                // The chips are the first values of gainLevelPairs: 100, 150, 200, 300 and 400. A
                // tapped percent is mapped back to its paired second value and both are sent, so
                // 200 calls onSpeakerGainChange(200, 4000). The percent always comes from that
                // same list, so first { } always finds a match.
                showExternalGainOptions(
                    options = ArrayList(gainLevelPairs.map { it.first }),
                    selected = gainSettings.speakerPercent,
                    onSelect = { percent ->
                        onSpeakerGainChange(percent, gainLevelPairs.first { it.first == percent }.second)
                    }
                )
            }
        }
    }
}

/**
 * Wraps the tab selector in a rounded card with 8 dp inner padding. The caller's modifier applies
 * to the card.
 */
@Composable
fun showModeChip(
    tab: SettingCategory,
    onTabChange: (SettingCategory) -> Unit,
    modifier: Modifier,
) {
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = TextColors.cardBackground()),
        border = BorderStroke(1.dp, TextColors.cardBorder())
    ) {
        Box(modifier = Modifier.padding(8.dp)) {
            showModeSelector(tab, onTabChange)
        }
    }
}

/**
 * Draws one Surface per SettingCategory entry, in declaration order, and the row scrolls sideways
 * when the entries do not fit. The selected tab is filled with the accent colour and has no
 * border. The others get the card background and a 1 dp border.
 */
@Composable
fun showModeSelector(tab: SettingCategory, onSelect: (SettingCategory) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        SettingCategory.entries.forEach { option ->
            val selected = option == tab
            Surface(
                onClick = { onSelect(option) },
                shape = RoundedCornerShape(10.dp),
                color = if (selected) TextColors.Accent else TextColors.cardBackground(),
                contentColor = if (selected) TextColors.OnAccent else TextColors.secondaryText(),
                border = if (selected) null else BorderStroke(1.dp, TextColors.cardBorder())
            ) {
                Text(
                    text = option.title,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                    fontSize = 13.sp,
                    fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal
                )
            }
        }
    }
}

/**
 * Shows a header with the title and a play button that calls onTest, followed by a row for every
 * file. A row is highlighted when its effectName equals selected, so a null selection highlights
 * none, and two files with the same name would both highlight. A tap reports the effectName.
 */
@Composable
fun showSoundChooser(
    title: String,
    selected: String?,
    audioFiles: List<SoundEffectItem>,
    onSelect: (String) -> Unit,
    onTest: () -> Unit
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = TextColors.cardBackground()),
        border = BorderStroke(1.dp, TextColors.cardBorder())
    ) {
        Column(
            modifier = Modifier.padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    title,
                    color = TextColors.primaryText(),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold
                )
                IconButton(onClick = onTest) {
                    Icon(Icons.Filled.PlayArrow, contentDescription = null, tint = TextColors.primaryText())
                }
            }
            audioFiles.forEach { effect ->
                drawHighlightedIcon(
                    soundEffect = effect,
                    highlighted = effect.effectName == selected,
                    onClick = { onSelect(effect.effectName) }
                )
            }
        }
    }
}

/**
 * The default viewModel() resolves the view model from the current ViewModelStoreOwner. Both UI
 * state flows are collected here and passed down as plain values.
 */
@Composable
fun showLiveTalkScreen(viewModel: DradaNoViewModel = viewModel()) {
    val context = LocalContext.current
    val voiceState = viewModel.voiceUiState.collectAsState()
    val dradaNoState = viewModel.dradaNoUiState.collectAsState()
    // The lock/unlock sound tab (EFFECTS) is shown first. The choice is kept only for as long as
    // this composable stays in composition.
    val selectedTab = remember { mutableStateOf(SettingCategory.EFFECTS) }
    // The permission is checked once, on first composition. After that the flag changes only
    // through the launcher callback below, which stores the granted result.
    val hasAudioPermission = remember {
        mutableStateOf(
            ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) ==
                PackageManager.PERMISSION_GRANTED
        )
    }
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        hasAudioPermission.value = granted
    }

    // The effect relaunches each time blockReason changes. For any non-null reason it asks the
    // view model to clear the message after a delay. A null value does nothing, so clearing the
    // message does not start another round.
    LaunchedEffect(voiceState.value.blockReason) {
        if (voiceState.value.blockReason != null) {
            viewModel.clearMessageAfterDelay()
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(listOf(TextColors.gradientTop(), TextColors.gradientBottom()))
            )
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp)
        ) {
            showModeChip(
                tab = selectedTab.value,
                onTabChange = { selectedTab.value = it },
                modifier = Modifier.fillMaxWidth()
            )
            Spacer(modifier = Modifier.height(12.dp))
            // Modifier.weight(1f) is available from the enclosing Column. It gives the tab content
            // all the height left under the chip row and spacer.
            showModeContent(
                tab = selectedTab.value,
                voiceState = voiceState.value,
                dradaNoState = dradaNoState.value,
                viewModel = viewModel,
                hasPermission = hasAudioPermission.value,
                permissionLauncher = permissionLauncher,
                modifier = Modifier.weight(1f)
            )
        }
    }
}

/**
 * Shows the current block reason, when present, as an accent banner above the active tab's
 * content. It then routes view-model state and method references to the section for the selected
 * tab.
 */
@Composable
fun showModeContent(
    tab: SettingCategory,
    voiceState: VoiceUiState,
    dradaNoState: DradaNoUiState,
    viewModel: DradaNoViewModel,
    hasPermission: Boolean,
    permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    modifier: Modifier
) {
    Column(modifier = modifier.fillMaxSize()) {
        voiceState.blockReason?.let {
            Text(
                text = it,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(4.dp),
                color = TextColors.Accent,
                fontSize = 12.sp
            )
        }
        when (tab) {
            SettingCategory.VOICE -> {
                // Recordings are collected only inside the VOICE branch, so this collection runs
                // only while that tab is shown.
                val recordings by viewModel.recordings.collectAsState()
                // The view model's own setter methods are passed as callbacks, so a gain change
                // goes straight to setMicGain or setLiveSpeakerGain.
                showVoiceSettings(
                    state = voiceState,
                    viewModel = viewModel,
                    audioFiles = dradaNoState.audioFiles,
                    recordings = recordings,
                    hasPermission = hasPermission,
                    permissionLauncher = permissionLauncher,
                    gainSettings = voiceState.gainSettings,
                    onMicGainChange = viewModel::setMicGain,
                    onLiveSpeakerGainChange = viewModel::setLiveSpeakerGain,
                    modifier = Modifier.weight(1f)
                )
            }
            // The lock/unlock section takes its gain settings from voiceState rather than
            // dradaNoState, so the external speaker chip reflects whatever the voice state holds.
            SettingCategory.EFFECTS -> showDradaNoSection(
                state = dradaNoState,
                onEnabledChange = viewModel::setDradaNoEnabled,
                onRefresh = viewModel::reloadLockSounds,
                onDradaNoSelect = viewModel::setDradaNo,
                onUnlockSoundSelect = viewModel::setUnlockSound,
                onTestLock = viewModel::testDradaNo,
                onTestUnlock = viewModel::testUnlockSound,
                onStop = viewModel::stopDradaNo,
                gainSettings = voiceState.gainSettings,
                onSpeakerGainChange = viewModel::setSpeakerGain,
                modifier = Modifier.weight(1f)
            )
        }
    }
}

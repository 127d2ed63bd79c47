/*
 * Builds the content lambdas for the dashboard's cards and navigation bars, each returned as a
 * composable with a ColumnScope or RowScope receiver for a caller to place. The functions hold no
 * state of their own. They render the state they are given and report user choices through
 * callbacks or view-model calls. The tab rail, the navigation bar and the sound list each iterate
 * an enum's entries and compare each entry with the current selection to pick colors and weight.
 * The external speaker gain card translates between the percent labels shown in its selector and
 * stored gain values using the pairs in GAIN_OPTIONS.
 */
package app.dashboard

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.fenvevia.norririx.R
import com.fenvevia.norririx.data.local.entity.TripEntity

import kotlin.math.roundToInt

import audio.GAIN_OPTIONS
import audio.GainSelector
import audio.MegaphoneGainSelector
import audio.SoundOption
import components.SettingsHint
import display.isDarkTheme
import lyrics.NotificationAccessButtonContent
import lyrics.openNotificationAccessSettings
import navigation.MainTab
import settings.SettingsTextField
import app.settings2.SettingsUiState
import settings.SettingsViewModel
import stats.TripUsageStats
import theme.AppColors
import util.formatDateTime
import vehicle.AudioUiState

/** Content of the side card listing every main tab, highlighting the selected one. */
internal fun tabRailContent(
    selectedTab: MainTab,
    onTabSelected: (MainTab) -> Unit,
): @Composable ColumnScope.() -> Unit = {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 6.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Tabs appear in MainTab declaration order, so a new enum entry shows up here with no
        // other change.
        for (tab in MainTab.entries) {
            // Selection is plain equality with selectedTab, so exactly one entry is highlighted.
            val selected = tab == selectedTab
            // The icon and the label share this color so a tab's parts always match.
            val color = if (selected) AppColors.Accent else AppColors.textTertiary()
            // clip comes before background and clickable so both the tint and the press ripple get
            // rounded corners. padding comes after clickable so the padded area also responds to
            // taps.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(10.dp))
                    .background(if (selected) AppColors.Accent.copy(alpha = 0.12f) else Color.Transparent)
                    .clickable { onTabSelected(tab) }
                    .padding(vertical = 12.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The content description reuses the label's string resource, so screen readers
                // announce the same title that is shown.
                Icon(
                    tab.icon,
                    contentDescription = stringResource(tab.titleRes),
                    modifier = Modifier.size(26.dp),
                    tint = color,
                )
                // Adds a small fixed gap between the icon and its label.
                Spacer(modifier = Modifier.height(4.dp))
                // maxLines = 1 keeps long titles from wrapping inside the narrow rail at this
                // small font size.
                Text(
                    stringResource(tab.titleRes),
                    color = color,
                    fontSize = 10.sp,
                    fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
                    maxLines = 1,
                )
            }
        }
    }
}

/** Content of the bottom navigation bar with one item per main tab. */
internal fun navigationBarContent(
    isSelected: (MainTab) -> Boolean,
    onTabSelected: (MainTab) -> Unit,
): @Composable RowScope.() -> Unit = {
    for (tab in MainTab.entries) {
        // Selection comes from the caller's predicate rather than a single tab, so the caller
        // decides which items count as selected, and more than one may.
        val selected = isSelected(tab)
        // The indicator color is picked from isDarkTheme() on each recomposition, so it follows
        // theme changes.
        NavigationBarItem(
            selected = selected,
            onClick = { onTabSelected(tab) },
            icon = { Icon(tab.icon, contentDescription = stringResource(tab.titleRes)) },
            label = { Text(stringResource(tab.titleRes)) },
            colors = NavigationBarItemDefaults.colors(
                selectedIconColor = AppColors.Accent,
                selectedTextColor = AppColors.Accent,
                unselectedIconColor = AppColors.textSecondary(),
                unselectedTextColor = AppColors.textSecondary(),
                indicatorColor = if (isDarkTheme()) AppColors.NavIndicatorDark else AppColors.NavIndicatorLight,
            ),
        )
    }
}

/** Content of the settings card for the battery capacity input. */
internal fun batteryCapacityCardContent(
    uiState: SettingsUiState,
    viewModel: SettingsViewModel,
): @Composable ColumnScope.() -> Unit = {
    Column(modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp)) {
        // The field shows uiState.batteryCapacityText and sends every edit to setBatteryCapacity,
        // so what appears is whatever the view model writes back into state.
        SettingsTextField(
            stringResource(R.string.settings_battery_capacity_label),
            uiState.batteryCapacityText,
            { viewModel.setBatteryCapacity(it) },
            false,
        )
        // A hint line is rendered below the input field.
        SettingsHint(stringResource(R.string.settings_battery_capacity_hint))
    }
}

/** Content of the megaphone gain card. */
internal fun megaphoneGainCardContent(
    state: AudioUiState,
    onMegaphoneGainChange: (Int) -> Unit,
): @Composable ColumnScope.() -> Unit = {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The card title is an inline literal rather than a string resource.
        Text(
            "\u4f20\u58f0\u7b52\u589e\u76ca",
            color = AppColors.textPrimary(),
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold,
        )
        // This explanatory note sits between the title and the selector.
        Text(
            "\u9ea6\u514b\u98ce\u97f3\u91cf\u7531\u8f66\u673a\u7cfb\u7edf\u81ea\u52a8\u8c03\u8282\uff08Android \u65e0\u516c\u5f00\u7684\u8f6f\u4ef6\u9ea6\u514b\u98ce\u589e\u76ca\u63a5\u53e3\uff09\uff0c\u5b9e\u65f6\u5bf9\u8bb2\u6536\u97f3\u65e0\u9700\u5728\u6b64\u8bbe\u7f6e\u3002",
            color = AppColors.textSecondary(),
            fontSize = 11.sp,
        )
        // The selector receives the current gain from state and reports changes through the
        // callback. This card keeps no copy of the value.
        MegaphoneGainSelector(state.megaphoneGain, onMegaphoneGainChange)
    }
}

/** Content of the external speaker gain card. */
internal fun externalSpeakerGainCardContent(
    state: AudioUiState,
    onGainChange: (Int, Int) -> Unit,
): @Composable ColumnScope.() -> Unit = {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The card heading is an inline literal, like the other card titles in this file.
        Text(
            "\u89e3\u9501\u8f66\u97f3\u6548\u589e\u76ca",
            color = AppColors.textPrimary(),
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold,
        )
        // Each option pairs the value shown in the selector with the stored gain value.
        val gainLabels = GAIN_OPTIONS.map { it.first }
        // A stored gain of zero or less shows as 0, meaning no option is selected.
        val selectedPercent = if (state.externalSpeakerGain > 0) {
            // Each GAIN_OPTIONS pair is read as (label, stored value). If an entry is (p, g) and
            // externalSpeakerGain equals g, then p is selected. A positive gain that matches no
            // pair also falls back to 0.
            GAIN_OPTIONS.firstOrNull { it.second == state.externalSpeakerGain }?.first ?: 0
        } else {
            // This branch covers the unset or non-positive gain case.
            0
        }
        // On a pick, the chosen label is mapped back to the first pair with that label, and both
        // the label and the stored value are forwarded. A label with no matching pair is dropped
        // without calling onGainChange, and with duplicate labels the first pair wins.
        GainSelector(
            gainLabels,
            selectedPercent,
            { percent ->
                GAIN_OPTIONS.firstOrNull { it.first == percent }?.let { onGainChange(it.first, it.second) }
            },
        )
        // A footnote is shown beneath the selector.
        Text(
            "\u8f66\u5916\u5587\u53ed\u589e\u76ca\u7edf\u4e00\u4f5c\u7528\u4e8e\uff1a\u4f20\u58f0\u7b52\u97f3\u6548\u3001\u9501\u8f66\u97f3\u3001\u89e3\u9501\u97f3\u3002\u9ed8\u8ba4 +40dB\uff0c\u6863\u4f4d 150%~400% \u5bf9\u5e94 +20~+80dB\uff08\u53c2\u8003\u5b9e\u73b0\u6700\u9ad8\u914d\u7f6e 12000mB\uff09\u3002\u9501\u8f66/\u4f20\u58f0\u7b52\u64ad\u653e\u65f6\u65e0\u9ea6\u514b\u98ce\u6536\u97f3\uff0c\u9ad8\u589e\u76ca\u4e0d\u5578\u53eb\u3002",
            color = AppColors.textSecondary(),
            fontSize = 11.sp,
        )
    }
}

/** Content of the card listing the sound options, highlighting the selected one. */
internal fun soundOptionCardContent(
    selectedOption: SoundOption,
    onOptionSelected: (SoundOption) -> Unit,
): @Composable ColumnScope.() -> Unit = {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Options are listed in SoundOption declaration order, and one row is highlighted by
        // equality with selectedOption.
        for (option in SoundOption.entries) {
            val selected = option == selectedOption
            // The label's color and font weight follow the selection, using the same accent tint
            // as the tab rail.
            val color = if (selected) AppColors.Accent else AppColors.textTertiary()
            // The rounded shape is passed to background instead of clip, so only the tint is
            // rounded. The click ripple covers the full rectangle.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        if (selected) AppColors.Accent.copy(alpha = 0.12f) else Color.Transparent,
                        RoundedCornerShape(10.dp),
                    )
                    .clickable { onOptionSelected(option) }
                    .padding(horizontal = 10.dp, vertical = 14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // fillMaxWidth together with TextAlign.Center centers the label across the whole
                // row.
                Text(
                    option.label,
                    modifier = Modifier.fillMaxWidth(),
                    color = color,
                    fontSize = 13.sp,
                    fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}

/** Content of the card showing whether notification access (used for lyrics) is granted. */
internal fun notificationAccessCardContent(
    context: Context,
    granted: MutableState<Boolean>,
): @Composable ColumnScope.() -> Unit = {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        // This is the title line of the notification access card.
        Text(
            "\u901a\u77e5\u4f7f\u7528\u6743\uff08\u6b4c\u8bcd\uff09",
            color = AppColors.textPrimary(),
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold,
        )
        // A subtitle describing the purpose of the access sits under the title.
        Text(
            "\u7528\u4e8e\u8ddf\u968f\u7cfb\u7edf\u64ad\u653e\u5668\u8bfb\u53d6\u5f53\u524d\u6b4c\u66f2\u4e0e\u6b4c\u8bcd",
            color = AppColors.textTertiary(),
            fontSize = 13.sp,
        )
        // Reading granted.value during composition makes Compose redraw this text whenever the
        // holder changes. The accent color marks the granted case, and the warning color marks the
        // other.
        Text(
            if (granted.value) "\u5df2\u6388\u6743" else "\u672a\u6388\u6743",
            color = if (granted.value) AppColors.Accent else AppColors.Warning,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
        )
        // The button only opens the system notification access settings. Nothing in this card
        // writes granted, so the status shown changes only when the holder is updated.
        Button(
            onClick = { openNotificationAccessSettings(context) },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = AppColors.ButtonContainer),
            content = NotificationAccessButtonContent,
        )
    }
}

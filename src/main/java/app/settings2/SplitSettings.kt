package app.settings2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.cluster.HelperEntryPoint
import app.split.LayoutWidth
import app.split.SidePosition
import app.split.SplitHost
import app.split.SplitPair
import app.widget.AppListDialog
import app.widget.launchableApps
import com.fenvevia.norririx.R
import dagger.hilt.android.EntryPointAccessors

/**
 * Split screen card: the feature switch, synced as DispatchLambda kind 20 does, and the default
 * pair: a side's chooser opens through [LayoutModeSetter] and a pick is saved by
 * [PackageSelectionHandler] (mode 0 wide, 1 narrow).
 */
@Composable
fun SplitSettings() {
    val context = LocalContext.current
    val host = remember { EntryPointAccessors.fromApplication(context.applicationContext, HelperEntryPoint::class.java).splitPreferences() }
    val enabled = remember { mutableStateOf(host.isFocused()) }
    val pair = host.getBounds()
    val wide: MutableState<String?> = remember { mutableStateOf(pair?.widePkg) }
    val narrow: MutableState<String?> = remember { mutableStateOf(pair?.narrowPkg) }
    val mode: MutableState<LayoutWidth?> = remember { mutableStateOf(null) }
    val changed = remember { mutableStateOf(false) }
    val newPackage: MutableState<String?> = remember { mutableStateOf(null) }
    val selected: MutableState<InstalledApp?> = remember { mutableStateOf(null) }
    val apps = remember { launchableApps(context).map { (pkg, label) -> InstalledApp(pkg, label) } }
    fun label(pkg: String?) = apps.firstOrNull { it.packageName == pkg }?.label ?: pkg ?: context.getString(R.string.settings_split_none)

    SettingsSections.SectionHeader(stringResource(R.string.settings_split_title))
    SettingsSections.PlacementToggleRow(stringResource(R.string.settings_split_enabled), enabled.value, true) { target ->
        if (target != enabled.value) {
            host.setVisible(target)
            enabled.value = target
        }
    }
    SettingsSections.ActionRow(stringResource(R.string.settings_split_wide, label(wide.value)), "", stringResource(R.string.split_picker_title_wide)) {
        LayoutModeSetter(host, wide as MutableState<Any?>, narrow as MutableState<Any?>, mode as MutableState<Any?>, 0).invoke()
    }
    SettingsSections.ActionRow(stringResource(R.string.settings_split_narrow, label(narrow.value)), "", stringResource(R.string.split_picker_title_narrow)) {
        LayoutModeSetter(host, wide as MutableState<Any?>, narrow as MutableState<Any?>, mode as MutableState<Any?>, 1).invoke()
    }
    val side = mode.value ?: return
    // Before a pair is saved, the side already chosen on the card pairs with the pick.
    val other = if (side == LayoutWidth.WIDE) narrow.value else wide.value
    val pairHost = object : SplitHost by host {
        override fun getBounds(): SplitPair? = host.getBounds()
            ?: other?.let { SplitPair(narrow.value ?: it, wide.value ?: it, SidePosition.RIGHT) }
    }
    val onPick = if (side == LayoutWidth.WIDE) {
        PackageSelectionHandler(pairHost, wide, changed, narrow as MutableState<String>, newPackage, selected, 0)
    } else {
        PackageSelectionHandler(pairHost, narrow, changed, wide as MutableState<String>, newPackage, selected, 1)
    }
    val title = if (side == LayoutWidth.WIDE) R.string.split_picker_title_wide else R.string.split_picker_title_narrow
    AppListDialog(title, apps.map { it.packageName to it.label }, emptySet(), { mode.value = null }, null) { pkg, label ->
        onPick(pkg, label)
        mode.value = null
    }
}

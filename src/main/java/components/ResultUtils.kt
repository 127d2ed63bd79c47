package components

import androidx.compose.runtime.Composable

/**
 * The settings rows under the names automation's SettingsContent (branch 1) calls them by; they
 * are drawn by the one app.dashboard2.ResultUtils (SettingsActionRow = ActionSettingRow,
 * StatusText = BodyText). The row callbacks are the app's no-argument callbacks (() -> Any?).
 */
object ResultUtils {
    @Composable
    fun SettingsActionRow(title: String, desc: String, button: String, onClick: () -> Any?) {
        app.dashboard2.ResultUtils.ActionSettingRow(title, desc, button, { onClick() })
    }

    @Composable
    fun StatusText(text: String) {
        app.dashboard2.ResultUtils.BodyText(text)
    }

    @Composable
    fun SectionDivider() {
        app.dashboard2.ResultUtils.SectionDivider()
    }
}

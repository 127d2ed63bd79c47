/*
 * Shows the fixed label for one dialog or toolbar button, chosen by an integer index. It is a
 * composable lambda over RowScope, so an instance can go wherever a button's row content is
 * expected. Each instance stores only its index, and invoke maps that index to a string resource
 * plus an optional size, colour or weight. The companion holds one shared instance for each index
 * from 0 to 17, so callers use those fields instead of building new ones.
 */
package app.automation.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.fenvevia.norririx.R
import theme.TextColors

/**
 * Because the class implements the function type, an instance can stand in directly for a content
 * lambda, and the same object can be reused across recompositions since it carries no state beyond
 * index.
 */
class AutomationButtons(
    private val index: Int,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        // Any index without its own branch, including 17 and negative values, falls through to
        // else and shows the close label in TextColors.textColor.
        when (index) {
            0 -> Text(
                stringResource(R.string.automation_journal_button),
                fontSize = 13.sp,
            )
            // Delete uses a literal red rather than a TextColors entry, so it keeps the same
            // colour whatever the theme holds.
            1 -> Text(stringResource(R.string.automation_delete_button), color = Color(0xFFEF4444))
            2 -> Text(stringResource(R.string.automation_cancel_button), color = TextColors.textColor)
            3 -> Text(stringResource(R.string.share_code_export_short), fontSize = 13.sp)
            // Unlike indices 2, 11, 12, 13 and 15, this cancel label sets no colour, so Text uses
            // its default colour instead of TextColors.textColor.
            4 -> Text(stringResource(R.string.automation_cancel_button))
            5 -> Text(stringResource(R.string.automation_save_button), fontWeight = FontWeight.SemiBold)
            6 -> Text(stringResource(R.string.share_code_import_short), fontSize = 13.sp)
            7 -> Text(stringResource(R.string.automation_create_button), fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            8 -> Text(stringResource(R.string.automation_overlay_open_settings), color = TextColors.accentColor)
            9 -> Text(stringResource(R.string.automation_overlay_later), color = TextColors.textColor)
            10 -> Text(stringResource(R.string.share_code_copy), color = TextColors.accentColor)
            11 -> Text(stringResource(R.string.automation_cancel_button), color = TextColors.textColor)
            12 -> Text(stringResource(R.string.automation_cancel_button), color = TextColors.textColor)
            13 -> Text(stringResource(R.string.automation_cancel_button), color = TextColors.textColor)
            14 -> Text(stringResource(R.string.share_code_close), color = TextColors.textColor)
            15 -> Text(stringResource(R.string.automation_cancel_button), color = TextColors.textColor)
            16 -> Text(stringResource(R.string.share_code_import_confirm), color = TextColors.accentColor)
            else -> Text(stringResource(R.string.share_code_close), color = TextColors.textColor)
        }
    }
    /**
     * Indices 2, 11, 12, 13 and 15 draw identical output, as do 14 and 17, yet each keeps its own
     * named instance.
     */
    companion object {
        @JvmField val automationButton = AutomationButtons(0)
        @JvmField val deleteTextButton = AutomationButtons(1)
        @JvmField val cancelTextButton = AutomationButtons(2)
        @JvmField val shareExportButton = AutomationButtons(3)
        @JvmField val cancelButton = AutomationButtons(4)
        @JvmField val saveButton = AutomationButtons(5)
        @JvmField val shareImportButton = AutomationButtons(6)
        @JvmField val createButton = AutomationButtons(7)
        @JvmField val overlaySettingsButton = AutomationButtons(8)
        @JvmField val overlayLaterButton = AutomationButtons(9)
        @JvmField val copyShareButton = AutomationButtons(10)
        @JvmField val secondCancelTextButton = AutomationButtons(11)
        @JvmField val thirdCancelTextButton = AutomationButtons(12)
        @JvmField val fourthCancelTextButton = AutomationButtons(13)
        @JvmField val closeTextButton = AutomationButtons(14)
        @JvmField val fifthCancelTextButton = AutomationButtons(15)
        @JvmField val shareImportConfirmButton = AutomationButtons(16)
        /**
         * Index 17 has no branch in invoke, so it is drawn by the else case.
         */
        @JvmField val secondCloseTextButton = AutomationButtons(17)
    }
}

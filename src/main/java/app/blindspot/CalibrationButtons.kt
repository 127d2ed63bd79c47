/*
 * Row-scoped Compose labels for the calibration cancel and save buttons, localized at 13 sp.
 */
package app.blindspot

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.fenvevia.norririx.R

val cancelButton: @Composable RowScope.() -> Unit = {
		Text(
			stringResource(R.string.settings_blindspot_cal_cancel),
			color = theme.TextColors.textColor,
			fontSize = 13.sp
		)
}

/**
 * Save sets no color, so unlike cancel it takes the Text default from its surroundings.
 */
val saveButton: @Composable RowScope.() -> Unit = {
		Text(
			stringResource(R.string.settings_blindspot_cal_save),
			fontSize = 13.sp
		)
}

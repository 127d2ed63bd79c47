package app.blindspot

import ui.Text
import app.blindspot.callbacks.ThreeArgFunction
import com.fenvevia.norririx.R

val cancelButton = ThreeArgFunction {
		scope, composer, changed ->
	if ((changed and 0x11) == 16 && composer.D()) {
		// Taken when changed has bit 0x10 set, bit 0x01 clear, and composer.D() is true; no text
		// is drawn.
		com.fenvevia.norririx.R()
	} else {
		Text(
			app.cluster.AppHelpers.stringResource(R.string.settings_blindspot_cal_cancel, composer),
			color = theme.TextColors.outlinedButtonText(composer),
			fontSize = app.device.register.ButtonColors.sp(13)
		)
	}
}

val saveButton = ThreeArgFunction {
		scope, composer, changed ->
	if ((changed and 0x11) == 16 && composer.D()) {
		com.fenvevia.norririx.R()
	} else {
		// Unlike cancel, no color is passed here.
		Text(
			app.cluster.AppHelpers.stringResource(R.string.settings_blindspot_cal_save, composer),
			fontSize = app.device.register.ButtonColors.sp(13)
		)
	}
}

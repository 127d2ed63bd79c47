/*
 * Reusable composable lambdas for the welcome screens. One builds a column of three numbered
 * instruction cards, and the others are bold Text labels passed as RowScope content slots to
 * buttons. Most labels read their text through stringResource, so they resolve against the current
 * configuration.
 */
package app.welcome

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.stringResource
import app.keyboard.compose.BaseInputMethodService
import com.fenvevia.norririx.R
import palette.ColorValue
import theme.TextColors

object WelcomeContentLambda {
    // Card content: the three autostart instruction steps
    val CARD: @Composable ColumnScope.() -> Unit = {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Each MessageCard call passes a step number as text, a short title and a longer
            // description string, in that order.
            BaseInputMethodService.MessageCard(
                "1",
                stringResource(R.string.welcome_autostart_instruction_1_short),
                stringResource(R.string.welcome_autostart_instruction_1_desc)
            )
            BaseInputMethodService.MessageCard(
                "2",
                stringResource(R.string.welcome_autostart_instruction_2_short),
                stringResource(R.string.welcome_autostart_instruction_2_desc)
            )
            // The third step uses the autostart off note as its description, not a matching step
            // description.
            BaseInputMethodService.MessageCard(
                "3",
                stringResource(R.string.welcome_autostart_instruction_3_short),
                stringResource(R.string.welcome_autostart_off_note)
            )
        }
    }

    /**
     * OPEN_SETTINGS_BUTTON, PERMISSION_BUTTON and GRANT_BUTTON use the fixed ColorValue.buttonText
     * at 15 sp. NEXT_BUTTON and DONE_BUTTON use TextColors.primaryButtonText() at 16 sp.
     */
    val OPEN_SETTINGS_BUTTON: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.welcome_autostart_open_settings_button),
            color = ColorValue.buttonText,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * The colour comes from a function call, evaluated at each composition, rather than from a
     * fixed palette value.
     */
    val NEXT_BUTTON: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.welcome_next_button),
            color = TextColors.primaryButtonText(),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }

    val PERMISSION_BUTTON: @Composable RowScope.() -> Unit = {
        Text("去授权", color = ColorValue.buttonText, fontSize = 15.sp, fontWeight = FontWeight.Bold)
    }

    val GRANT_BUTTON: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.welcome_overlay_grant_button),
            color = ColorValue.buttonText,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold
        )
    }

    val DONE_BUTTON: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.welcome_done_button),
            color = TextColors.primaryButtonText(),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

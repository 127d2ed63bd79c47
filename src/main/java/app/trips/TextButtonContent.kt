/*
 * Holds two composable row-content lambdas for text buttons: a delete label tinted with
 * TextColors.Danger and a cancel label in the default color, both read from string resources.
 */
package app.trips

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.pritarel.TextColors
import com.fenvevia.norririx.R

object TextButtonContent {
    val DELETE: @Composable RowScope.() -> Unit = {
        Text(
            stringResource(R.string.charges_action_delete),
            color = TextColors.Danger,
        )
    }

    val CANCEL: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.settings_cancel_button))
    }
}
